/**
 * Holder of the incoming packet type that callers name under Players. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Players {
	/** A component's scroll offset (CommandNode.processAction). */
	static ClientActions offsetPacket = new ClientActions(35, 8);
}
