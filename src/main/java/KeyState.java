/**
 * Holder of the incoming packet type that callers name under KeyState. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class KeyState {
	/** A whole item container (CommandNode.processAction). */
	static ClientActions inventoryPacket = new ClientActions(110, -2);

	/** The value of CommandNode's level packet (LevelPackets.levelPacket). Nothing reads it yet. */
	static int value;
}
