/**
 * Holder of the outgoing packet type that callers name under Option48Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option48Packets {
	/** The outgoing packet type its senders name Option48Packets.option48Packet. */
	static LayoutHelper option48Packet = new LayoutHelper(34, 7);
}
