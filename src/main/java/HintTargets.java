/**
 * Holder of the incoming packet type that callers name under HintTargets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class HintTargets {
	/** A notice shown in its box (CommandNode.processAction). */
	static ClientActions noticePacket = new ClientActions(12, -1);
}
