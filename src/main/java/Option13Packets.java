/**
 * Holder of the outgoing packet type that callers name under Option13Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option13Packets {
	/** The outgoing packet type its senders name Option13Packets.option13Packet. */
	static LayoutHelper option13Packet = new LayoutHelper(41, 3);
}
