/**
 * Holder of the incoming packet type that callers name under GroupPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class GroupPackets {
	/** One loc animation update (SpriteRenderer.animateLocPacket) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(31, 4);

	/**
	 * Queues animation id (-1 for none) for the component widgetHash: GameTick's update type 5,
	 * which restarts the component's animation. The dummy is not used.
	 */
	static final void apply(int widgetHash, int dummy, int id) {
		QueuedUpdate node = QueuedUpdate.create(5, (byte) 97, widgetHash);
		node.init(false);
		node.primary = id;
	}
}
