/**
 * Holder of the outgoing packet type that callers name under Option11Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option11Packets {
	/** The outgoing packet type its senders name Option11Packets.option11Packet. */
	static LayoutHelper option11Packet = new LayoutHelper(2, 3);
}
