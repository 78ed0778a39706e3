/**
 * Holder of the outgoing packet type that callers name under Option12Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option12Packets {
	/** The outgoing packet type its senders name Option12Packets.option12Packet. */
	static LayoutHelper option12Packet = new LayoutHelper(10, 7);
}
