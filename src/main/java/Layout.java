/**
 * Sets a component's colour (CommandNode's SlotValues.bindPacket). CommandNode's Layout is the class
 * of QueuedUpdate's queue (its Layout.setView is QueuedUpdate.setView), so this queues an update too.
 */
final class Layout {
	/**
	 * Queues GameTick's update type 6 for the component widgetHash: its colour becomes colour, a
	 * 15-bit colour that the update widens to 24 bits. The flag is not used.
	 */
	static final void bind(int colour, int widgetHash, boolean flag) {
		QueuedUpdate node = QueuedUpdate.create(6, (byte) 97, widgetHash);
		node.init(false);
		node.primary = colour;
	}
}
