/**
 * Hides or shows a component (CommandNode's MemberData.hidePacket).
 */
final class Hiders {
	/**
	 * Queues GameTick's update type 7 for the component widgetHash: hidden when hidden is 1,
	 * shown for any other value. The dummy is not used.
	 */
	static final void hide(int hidden, int widgetHash, int dummy) {
		QueuedUpdate node = QueuedUpdate.create(7, (byte) 97, widgetHash);
		node.init(false);
		node.primary = hidden;
	}
}
