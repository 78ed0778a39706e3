/**
 * Holder of the incoming packet type that callers name under Modes. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Modes {
	/** The logout back to the lobby (CommandNode.processAction). */
	static ClientActions softLogoutPacket = new ClientActions(114, 0);
}
