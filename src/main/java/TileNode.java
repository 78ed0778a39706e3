/**
 * Circular doubly linked list of nodes around a sentinel head, walked with a cursor: first gives
 * the first node and sets the cursor to the one after it, next gives the cursor's node and moves
 * on. The head is never returned. client.java's list (u.V.e / u.V.d) and the world-map square
 * lists in MapRegion are this class.
 */
final class TileNode {
	private Node head = new Node();
	private Node cursor;

	// call counters, zeroed by ParamTable.resetState
	static int applyCounter;
	static int emitCounter;
	static int handleCounter;
	static int joinCounter;
	static int loadCounter;
	static int clearCounter;
	static int buildCounter;
	static int fetchCounter;
	static int notifyCounter;
	/** Set to 3 by ItemLoader.resetTimers (ViewportScene.resetGlobals); no file reads it. */
	static int depth;

	TileNode() {
		head.next = head;
		head.prev = head;
	}

	/**
	 * Appends the node at the tail, taking it out of any list it was in first. The argument is
	 * -29983 at every call.
	 */
	final void add(Node node, int dummy) {
		if (node.prev != null)
			node.unlink((byte) -50);
		if (dummy != -29983)
			return;
		node.next = head;
		node.prev = head.prev;
		node.prev.next = node;
		node.next.prev = node;
	}

	/** add under the other version's argument (ScreenController.queueMessage passes 37). */
	final void add(Node node, byte dummy) {
		add(node, -29983);
	}

	/**
	 * Returns the first node, or null when the list is empty, and leaves the cursor on the node
	 * after it. The argument is -1489721243 at every call.
	 */
	final Node first(int dummy) {
		Node node = head.next;
		if (node == head) {
			cursor = null;
			return null;
		}
		if (dummy != -1489721243)
			return null;
		cursor = node.next;
		return node;
	}

	/**
	 * Returns the node under the cursor and moves the cursor on; null once the walk reaches the
	 * head. Callers pass a negative constant.
	 */
	final Node next(int dummy) {
		Node node = cursor;
		if (node == head) {
			cursor = null;
			return null;
		}
		// throws ArithmeticException for a dummy from -19 to 0
		int trap = 36 / ((dummy - 20) / 40);
		cursor = node.next;
		return node;
	}

	/**
	 * Takes the first node out of the list and returns it, or null when the list is empty
	 * (NodeCache.allocate's pool, VisibleTable.pool). The argument is -52 at the one call.
	 */
	final Node pollFirst(int dummy) {
		Node node = head.next;
		if (node == head)
			return null;
		node.unlink((byte) -50);
		return node;
	}

	/**
	 * Unlinks every node. The argument is 63 at every call.
	 */
	final void clear(byte dummy) {
		if (dummy != 63)
			cursor = null;
		for (;;) {
			Node node = head.next;
			if (node == head)
				break;
			node.unlink((byte) -50);
		}
		cursor = null;
	}
}
