/**
 * Holder of the incoming packet type that callers name under SpritePackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class SpritePackets {
	/** A component's sprite (CommandNode.processAction). */
	static ClientActions spritePacket = new ClientActions(8, 12);
}
