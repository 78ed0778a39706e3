/**
 * Holder of the incoming packet type that callers name under SlotValues. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class SlotValues {
	/** A component's colour (CommandNode.processAction). */
	static ClientActions bindPacket = new ClientActions(128, 8);
}
