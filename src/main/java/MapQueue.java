/**
 * Links a component to another (CommandNode's GroundLists.mapPacket).
 */
final class MapQueue {
	/**
	 * Queues GameTick's update type 16 for the component widgetHash: its linkedId becomes
	 * linkedHash. The dummy is not used.
	 */
	static final void enqueue(int dummy, int linkedHash, int widgetHash) {
		QueuedUpdate node = QueuedUpdate.create(16, (byte) 97, widgetHash);
		node.init(false);
		node.primary = linkedHash;
	}
}
