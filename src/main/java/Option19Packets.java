/**
 * Holder of the outgoing packet types that callers name under Option19Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option19Packets {
	/** The outgoing packet type its senders name Option19Packets.option19Packet. */
	static LayoutHelper option19Packet = new LayoutHelper(17, 11);

	/** The outgoing packet type its senders name Option19Packets.option47Packet. */
	static LayoutHelper option47Packet = new LayoutHelper(29, 3);
}
