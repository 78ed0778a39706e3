/**
 * Holder of the outgoing packet type that callers name under Option58Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option58Packets {
	/** The outgoing packet type its senders name Option58Packets.option58Packet. */
	static LayoutHelper option58Packet = new LayoutHelper(38, 3);
}
