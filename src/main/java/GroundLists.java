/**
 * Holder of the incoming packet type that callers name under GroundLists. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class GroundLists {
	/** A component linked to another (CommandNode.processAction). */
	static ClientActions mapPacket = new ClientActions(111, 10);
}
