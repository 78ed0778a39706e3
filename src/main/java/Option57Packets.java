/**
 * Holder of the outgoing packet type that callers name under Option57Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option57Packets {
	/** The outgoing packet type its senders name Option57Packets.option57Packet. */
	static LayoutHelper option57Packet = new LayoutHelper(43, 3);
}
