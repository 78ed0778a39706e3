/**
 * Holder of the incoming packet type that callers name under ChatFilter. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ChatFilter {
	/** A checked block (24 bytes and the CRC-32 of them) (CommandNode.processAction). */
	static ClientActions blockPacket = new ClientActions(55, 28);
}
