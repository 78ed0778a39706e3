/**
 * Holder of the incoming packet type that callers name under EffectPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class EffectPackets {
	/** A component model's view angles and zoom (CommandNode.processAction). */
	static ClientActions colorPacket = new ClientActions(34, 12);
}
