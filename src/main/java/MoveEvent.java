/**
 * Holder of the outgoing packet type that callers name under MoveEvent. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class MoveEvent {
	/** The outgoing packet type its senders name MoveEvent.opcode. */
	static LayoutHelper opcode = new LayoutHelper(44, -1);
}
