/**
 * Holder of the outgoing packet type that callers name under Option18Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option18Packets {
	/** The outgoing packet type its senders name Option18Packets.option18Packet. */
	static LayoutHelper option18Packet = new LayoutHelper(27, 3);
}
