/**
 * Holder of the incoming packet type that callers name under ClanPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ClanPackets {
	/** One clan-channel member joined, left or changed (CommandNode.processAction). */
	static ClientActions memberPacket = new ClientActions(50, -1);
}
