/**
 * One link of a scene tile's list of the entities (GroundItem) that stand on it: Tile.stackTop is
 * the head and next the following link. An entity covering several tiles has a link on each
 * (LoginConnector.removeFromTiles takes them off, Pathfinder, NodeQueue and Notices walk them), and
 * the tile's pendingState is the OR of its links' flags.
 */
final class TileLink {
	GroundItem item;
	TileLink next;
	int flags;

	/**
	 * Called on a link already taken out of its tile's list: it lets go of its entity and the rest
	 * of the list.
	 */
	final void clear(int dummy) {
		item = null;
		next = null;
	}

	// call counters, zeroed by ParamTable.resetState
	static int buildCounter;
	static int initCounter;
}
