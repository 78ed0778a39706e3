/**
 * Holder of the incoming packet type that callers name under ListPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ListPackets {
	/** An ignore-list entry added or renamed (CommandNode.processAction). */
	static ClientActions renamePacket = new ClientActions(14, -1);
}
