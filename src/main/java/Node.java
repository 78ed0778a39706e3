/**
 * Base of every entry kept in a NodeQueue or in a NodeTable bucket: a 64-bit key and one pair of
 * links. Lists are circular around a sentinel node, so a linked node always has both neighbours,
 * and a node that is in no list has prev null.
 */
class Node {
	/**
	 * Lookup key in a NodeTable; queues leave it alone.
	 */
	long key;
	Node next;
	Node prev;

	// The statics below belong to other parts of the client; the original build kept them in
	// this class.

	/**
	 * Scene detail option, 0 to 2, read from the saved settings: 0 leaves out animated locs and
	 * cached loc models, and model layers change on every frame only from 2 on.
	 */
	static int detailLevel;
	static int tileX;
	static int offset;
	static int channelMode;
	// The minimap state: CachedTile.drawMinimap only fills the area black in 2 and 5, and
	// client.java's input pass (nr.g_2 there) takes clicks on the minimap only in 0 and 3. No file
	// writes it yet.
	static int minimapState;
	// call counters, zeroed by ParamTable.resetState
	static int clearCounter;
	static int emitAltCounter;
	static int handleAltCounter;

	/**
	 * Takes the node out of the list it is in and clears both links. A node that is in no list is
	 * left as it is. The argument is not used.
	 */
	final void unlink(byte dummy) {
		if (prev == null) {
			return;
		}
		prev.next = next;
		next.prev = prev;
		next = null;
		prev = null;
	}

	/**
	 * Tells whether the node is in a list: an unlinked node has no prev. The argument is not used.
	 */
	final boolean isLinked(int dummy) {
		return prev != null;
	}
}
