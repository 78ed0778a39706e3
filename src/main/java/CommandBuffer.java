/**
 * Holder of the incoming packet types that callers name under CommandBuffer. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class CommandBuffer {
	/** One projectile update (TextRenderer.projectilePacket) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(53, 15);

	/** A host lookup by id (CommandNode.processAction). */
	static ClientActions lookupPacket = new ClientActions(113, 4);
}
