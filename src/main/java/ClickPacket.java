/**
 * Holder of the outgoing packet type that callers name under ClickPacket. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ClickPacket {
	/** The outgoing packet type its senders name ClickPacket.opcode. */
	static LayoutHelper opcode = new LayoutHelper(46, 6);
}
