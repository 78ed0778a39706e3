/**
 * Holder of the incoming packet type that callers name under JoinPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class JoinPackets {
	/** One projectile update (Region2.halfTileProjectilePacket) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(43, 15);
}
