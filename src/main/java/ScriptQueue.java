/**
 * Holder of the incoming packet type that callers name under ScriptQueue. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ScriptQueue {
	/** A component's model by a long id (CommandNode.processAction). */
	static ClientActions scriptPacket = new ClientActions(124, 12);
}
