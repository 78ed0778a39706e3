/**
 * Holder of the incoming packet type that callers name under ModPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ModPackets {
	/** A private message from a moderator (CommandNode.processAction). */
	static ClientActions modMessagePacket = new ClientActions(61, -1);
}
