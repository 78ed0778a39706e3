/**
 * Holder of the outgoing packet type that callers name under Option1010Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option1010Packets {
	/** The outgoing packet type its senders name Option1010Packets.option1010Packet. */
	static LayoutHelper option1010Packet = new LayoutHelper(30, 7);
}
