/**
 * Holder of the incoming packet type that callers name under HintState. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class HintState {
	/** The open root interface shown again (CommandNode.processAction). */
	static ClientActions refreshPacket = new ClientActions(130, 0);

	/** The status text shown when the status packet is empty; its text is in no file. */
	static LocalizedText defaultMessage = new LocalizedText("", null, null, null);
}
