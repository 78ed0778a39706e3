/**
 * Holder of the outgoing packet type that callers name under Option1002Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option1002Packets {
	/** The outgoing packet type its senders name Option1002Packets.option1002Packet. */
	static LayoutHelper option1002Packet = new LayoutHelper(5, 2);
}
