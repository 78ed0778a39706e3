/**
 * Holder of the incoming packet type that callers name under TextPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class TextPackets {
	/** A component's text (CommandNode.processAction). */
	static ClientActions setTextPacket = new ClientActions(6, -2);
}
