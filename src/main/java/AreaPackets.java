/**
 * Holder of the incoming packet type that callers name under AreaPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class AreaPackets {
	/** An 8 by 8 area cleared of ground items and timed locs (CommandNode.processAction). */
	static ClientActions clearAreaPacket = new ClientActions(86, 3);
}
