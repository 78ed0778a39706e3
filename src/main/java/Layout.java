/**
 * Sets a component's colour (CommandNode's SlotValues.bindPacket). CommandNode's Layout is the class
 * of SpriteNode2's queue (its Layout.setView is SpriteNode2.setView), so this queues an update too.
 */
final class Layout {
	/**
	 * Queues GameTick's update type 6 for the component widgetHash: its colour becomes colour, a
	 * 15-bit colour that the update widens to 24 bits. The flag is not used.
	 */
	static final void bind(int colour, int widgetHash, boolean flag) {
		SpriteNode2 node = SpriteNode2.create(6, (byte) 97, widgetHash);
		node.init(false);
		node.primary = colour;
	}
}
