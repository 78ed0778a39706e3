/**
 * Holder of the incoming packet type that callers name under ScriptPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ScriptPackets {
	/** A client script run with its arguments (CommandNode.processAction). */
	static ClientActions scriptPacket = new ClientActions(69, -2);
}
