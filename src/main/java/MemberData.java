/**
 * Holder of the incoming packet type that callers name under MemberData. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class MemberData {
	/** A component hidden or shown (CommandNode.processAction). */
	static ClientActions hidePacket = new ClientActions(97, 8);
}
