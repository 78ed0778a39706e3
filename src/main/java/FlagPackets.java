/**
 * Holder of the incoming packet type that callers name under FlagPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class FlagPackets {
	/** One of the five timed-effect slots (CommandNode.processAction). */
	static ClientActions slotPacket = new ClientActions(47, 8);
}
