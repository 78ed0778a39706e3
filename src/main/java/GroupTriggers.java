/**
 * Holder of the incoming packet type that callers name under GroupTriggers. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class GroupTriggers {
	/** One ground-item amount update (GroundItemPile.countPacket) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(46, 7);
}
