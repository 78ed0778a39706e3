/**
 * Holder of the incoming packet types that callers name under EntryPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class EntryPackets {
	/** One slot of the slot table (CommandNode.processAction). */
	static ClientActions slotPacket = new ClientActions(18, 2);

	/** An NPC's animation (CommandNode.processAction). */
	static ClientActions npcUpdatePacket = new ClientActions(80, 5);
}
