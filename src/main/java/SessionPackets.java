/**
 * Holder of the incoming packet type that callers name under SessionPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class SessionPackets {
	/** The logout: the session closes (CommandNode.processAction). */
	static ClientActions logoutPacket = new ClientActions(0, 0);
}
