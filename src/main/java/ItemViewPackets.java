/**
 * Holder of the incoming packet type that callers name under ItemViewPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ItemViewPackets {
	/** A component's item with its view (CommandNode.processAction). */
	static ClientActions itemViewPacket = new ClientActions(120, 12);
}
