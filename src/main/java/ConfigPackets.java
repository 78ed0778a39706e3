/**
 * Holder of the incoming packet type that callers name under ConfigPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ConfigPackets {
	/** A varp set to an int (CommandNode.processAction). */
	static ClientActions configPacket = new ClientActions(77, 6);
}
