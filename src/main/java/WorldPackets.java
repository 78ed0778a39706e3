/**
 * Holder of the incoming packet type that callers name under WorldPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class WorldPackets {
	/** A batch of region updates, each after its id byte (CommandNode.processAction). */
	static ClientActions batchPacket = new ClientActions(36, -2);
}
