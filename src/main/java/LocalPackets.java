/**
 * Holder of the incoming packet type that callers name under LocalPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class LocalPackets {
	/** A component's model, the local player's head (CommandNode.processAction). */
	static ClientActions localValuePacket = new ClientActions(112, 6);
}
