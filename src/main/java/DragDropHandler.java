/**
 * The drop of a dragged component on another (StaticObject's release): tells the server, with
 * an outgoing packet of this project's own layout and a free id (README "Layouts"): the dragged
 * component's id and run-time slot, then the target's.
 */
final class DragDropHandler {
	static LayoutHelper dropPacket = new LayoutHelper(88, 12);

	/** Sends the drop of dragged on target. The dummy is not used. */
	static final void drop(CachedTile target, int dummy, CachedTile dragged) {
		LayerRenderer.submitTransform(dropPacket, 0);
		ClientState.textBuffer.writeInt(dragged.id, 0);
		ClientState.textBuffer.writeShort(dragged.index, -81);
		ClientState.textBuffer.writeInt(target.id, 0);
		ClientState.textBuffer.writeShort(target.index, -81);
	}
}
