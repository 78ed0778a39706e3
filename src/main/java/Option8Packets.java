/**
 * Holder of the outgoing packet type that callers name under Option8Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option8Packets {
	/** The outgoing packet type its senders name Option8Packets.option8Packet. */
	static LayoutHelper option8Packet = new LayoutHelper(20, 3);
}
