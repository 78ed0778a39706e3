/**
 * Holder of the incoming packet type that callers name under AppTriggers. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class AppTriggers {
	/** One loc removal update (LocRemovePackets.packet) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(122, 2);
}
