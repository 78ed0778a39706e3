/**
 * Holder of the incoming packet type that callers name under WeightPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class WeightPackets {
	/** The carried weight (CommandNode.processAction). */
	static ClientActions weightPacket = new ClientActions(127, 1);
}
