/**
 * Holder of the incoming packet type that callers name under GroupPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class GroupPackets {
	/** One loc animation update (SpriteRenderer.nsCache) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(31, 4);
}
