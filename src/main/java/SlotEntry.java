/**
 * Holder of the incoming packet types that callers name under SlotEntry. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class SlotEntry {
	/** Every mob's animation reset (CommandNode.processAction). */
	static ClientActions clearMarkersPacket = new ClientActions(67, 0);

	/** A document opened in the browser (CommandNode.processAction). */
	static ClientActions textDocumentPacket = new ClientActions(126, -2);
}
