/**
 * Holder of the incoming packet type that callers name under SceneLimits. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class SceneLimits {
	/** One foreign ground-item spawn update (ItemPackets.foreignItemPacket) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(129, 7);
}
