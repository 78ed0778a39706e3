/**
 * Holder of the outgoing packet type that callers name under Option6Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option6Packets {
	/** The outgoing packet type its senders name Option6Packets.option6Packet. */
	static LayoutHelper option6Packet = new LayoutHelper(35, 3);
}
