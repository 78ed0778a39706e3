/**
 * Holder of the outgoing packet type that callers name under Option59Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option59Packets {
	/** The outgoing packet type its senders name Option59Packets.option59Packet. */
	static LayoutHelper option59Packet = new LayoutHelper(14, 4);
}
