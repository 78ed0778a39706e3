/**
 * Holder of the incoming packet type that callers name under RecentMessages. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class RecentMessages {
	/** A varp set to a byte (CommandNode.processAction). */
	static ClientActions statusPacket = new ClientActions(94, 3);
}
