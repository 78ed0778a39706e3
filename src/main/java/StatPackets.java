/**
 * Holder of the incoming packet type that callers name under StatPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class StatPackets {
	/** A stat value (CommandNode.processAction). */
	static ClientActions statPacket = new ClientActions(98, 8);
}
