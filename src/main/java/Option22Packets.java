/**
 * Holder of the outgoing packet type that callers name under Option22Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option22Packets {
	/** The outgoing packet type its senders name Option22Packets.option22Packet. */
	static LayoutHelper option22Packet = new LayoutHelper(31, 7);
}
