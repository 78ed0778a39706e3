/**
 * Holder of the incoming packet type that callers name under QueuePackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class QueuePackets {
	/** A component's model by type and id (CommandNode.processAction). */
	static ClientActions queuedPacket = new ClientActions(74, 12);
}
