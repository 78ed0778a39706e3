/**
 * Holder of the outgoing packet type that callers name under Option51Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option51Packets {
	/** The outgoing packet type its senders name Option51Packets.option51Packet. */
	static LayoutHelper option51Packet = new LayoutHelper(22, 15);
}
