/**
 * Holder of the outgoing packet type that callers name under Option1003Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option1003Packets {
	/** The outgoing packet type its senders name Option1003Packets.option1003Packet. */
	static LayoutHelper option1003Packet = new LayoutHelper(3, 2);
}
