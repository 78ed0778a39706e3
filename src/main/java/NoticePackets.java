/**
 * Holder of the incoming packet type that callers name under NoticePackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class NoticePackets {
	/** The interfaces refreshed (CommandNode.processAction). */
	static ClientActions refreshPacket = new ClientActions(70, 2);
}
