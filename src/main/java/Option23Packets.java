/**
 * Holder of the outgoing packet type that callers name under Option23Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option23Packets {
	/** The outgoing packet type its senders name Option23Packets.option23Packet. */
	static LayoutHelper option23Packet = new LayoutHelper(36, 7);
}
