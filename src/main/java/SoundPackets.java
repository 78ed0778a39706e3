/**
 * Holder of the incoming packet type that callers name under SoundPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class SoundPackets {
	/** A component's NPC-head model (CommandNode.processAction). */
	static ClientActions soundPacket = new ClientActions(121, 8);
}
