/**
 * Holder of the outgoing packet type that callers name under Option5Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option5Packets {
	/** The outgoing packet type its senders name Option5Packets.option5Packet. */
	static LayoutHelper option5Packet = new LayoutHelper(23, 3);
}
