/**
 * The ground items of the scene. piles holds one GroundItemPile per tile that has items, keyed x |
 * y << 14 | plane << 28 (the key ClientHelper, CommandNode and RenderHelper build; 16 buckets, as
 * SceneUtils.reinsertNodes builds the table it rebases).
 */
final class GroundItems {
	static NodeTable piles = new NodeTable(16);

	/**
	 * Puts item at the end of the pile on tile (x, y) of plane, making the pile when the tile has
	 * none yet.
	 */
	static final void add(boolean dummy, int x, Notices item, int plane, int y) {
		long key = (long) (x | (y << 14 | plane << 28));
		GroundItemPile pile = (GroundItemPile) piles.get(key, 23576);
		if (pile == null) {
			pile = new GroundItemPile();
			piles.put(0, pile, key);
		}
		pile.items.addLast(42, item);
	}
}
