/**
 * Holder of the incoming packet type that callers name under ObjectPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ObjectPackets {
	/** A loc animation by absolute position (CommandNode.processAction). */
	static ClientActions objectPacket = new ClientActions(78, 7);
}
