/**
 * Holder of the incoming packet type that callers name under ForwardPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ForwardPackets {
	/** One loc spawn update (ClientState.locSpawnPacket) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(9, 4);
}
