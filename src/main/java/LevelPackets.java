/**
 * Holder of the incoming packet type that callers name under LevelPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class LevelPackets {
	/** A level value (CommandNode.processAction). */
	static ClientActions levelPacket = new ClientActions(91, 1);
}
