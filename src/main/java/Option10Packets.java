/**
 * Holder of the outgoing packet type that callers name under Option10Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option10Packets {
	/** The outgoing packet type its senders name Option10Packets.option10Packet. */
	static LayoutHelper option10Packet = new LayoutHelper(12, 3);
}
