/**
 * Holder of the incoming packet type that callers name under NoticeTriggers. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class NoticeTriggers {
	/** One area sound update (SubInterface.areaSoundPacket) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(89, 6);
}
