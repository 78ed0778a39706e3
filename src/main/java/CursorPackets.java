/**
 * Holder of the incoming packet types that callers name under CursorPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class CursorPackets {
	/** A sound effect (its id, 65535 for none; loops; volume; delay) (CommandNode.processAction). */
	static ClientActions cursorPacket = new ClientActions(106, 6);

	/** A chat-box message (CommandNode.processAction). */
	static ClientActions messagePacket = new ClientActions(118, -1);
}
