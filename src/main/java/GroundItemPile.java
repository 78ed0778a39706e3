/**
 * The items lying on one tile: a node of GroundItems.piles under the key x | y << 14 | plane << 28
 * (x and y within the scene). Its list holds the tile's items as Notices (level = item id, depth =
 * amount); RenderHelper unlinks the pile once its list is empty.
 */
final class GroundItemPile extends Node {
	/** A ground item's amount changed (RenderHelper.dispatchEvent). */
	static StoredMessage countPacket = new StoredMessage(1, 7);
	NodeQueue items = new NodeQueue();
}
