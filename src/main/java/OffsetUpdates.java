/**
 * Holder of the incoming packet types that callers name under OffsetUpdates. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class OffsetUpdates {
	/** A filtered chat line with its name (CommandNode.processAction). */
	static ClientActions filteredMessagePacket = new ClientActions(102, -1);

	/** One spot animation update (ChatSender.spotAnimPacket) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(123, 6);
}
