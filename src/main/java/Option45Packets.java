/**
 * Holder of the outgoing packet type that callers name under Option45Packets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Option45Packets {
	/** The outgoing packet type its senders name Option45Packets.option45Packet. */
	static LayoutHelper option45Packet = new LayoutHelper(1, 7);
}
