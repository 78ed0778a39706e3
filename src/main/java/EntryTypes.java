/**
 * Holder of the incoming packet type that callers name under EntryTypes. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class EntryTypes {
	/** The camera settings (CommandNode.processAction). */
	static ClientActions settingsPacket = new ClientActions(103, 8);
}
