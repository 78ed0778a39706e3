/**
 * Holder of the incoming packet type that callers name under TextUpdates. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class TextUpdates {
	/** A component's text, by short id (CommandNode.processAction). */
	static ClientActions textPacket = new ClientActions(66, -2);
}
