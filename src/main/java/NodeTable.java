/**
 * Hash table of Nodes by their 64-bit key: each bucket is a circular list around a sentinel, and
 * the bucket of a key is key & (capacity - 1), so the capacity should be a power of two. Several
 * nodes may share a key. Besides lookup by key it keeps one walk over all nodes (first, next).
 */
final class NodeTable {
	private Node[] buckets;
	private int capacity;
	private long searchKey;
	private Node searchCursor;
	private int walkBucket = 0;
	private Node walkCursor;
	// call counters, zeroed by ParamTable.resetState
	static int buildCounter;
	static int keepCounter;
	static int emitCounter;
	static int handleCounter;
	static int queryCounter;
	// Option 3 packets ResourceCache.dispatchAction sent (a counter kept here by that file).
	static int option3Count;
	static int loadCounter;
	static int parseCounter;
	static int notifyCounter;
	static int clearCounter;
	static int joinCounter;
	static int initCounter;

	NodeTable(int capacity) {
		this.capacity = capacity;
		buckets = new Node[capacity];
		for (int index = 0; index < capacity; index++) {
			Node sentinel = buckets[index] = new Node();
			sentinel.next = sentinel;
			sentinel.prev = sentinel;
		}
	}

	/**
	 * Returns the first node stored under key, or null. The search is remembered, so getNext
	 * returns the later nodes with the same key. The second argument is not used.
	 */
	final Node get(long key, int dummy) {
		searchKey = key;
		Node sentinel = buckets[(int) (key & (long) (capacity - 1))];
		for (searchCursor = sentinel.next; searchCursor != sentinel; searchCursor = searchCursor.next) {
			if (searchCursor.key == key) {
				Node found = searchCursor;
				searchCursor = searchCursor.next;
				return found;
			}
		}
		searchCursor = null;
		return null;
	}

	/**
	 * Returns the next node with the key of the last get, or null once its bucket is done. The
	 * argument is not used.
	 */
	final Node getNext(byte dummy) {
		if (searchCursor == null) {
			return null;
		}
		Node sentinel = buckets[(int) (searchKey & (long) (capacity - 1))];
		for (; searchCursor != sentinel; searchCursor = searchCursor.next) {
			if (searchCursor.key == searchKey) {
				Node found = searchCursor;
				searchCursor = searchCursor.next;
				return found;
			}
		}
		searchCursor = null;
		return null;
	}

	/**
	 * Stores node under key at the tail of its bucket, after taking it out of any list it is in.
	 * Nodes already stored under key stay, ahead of it. The first argument is not used.
	 */
	final void put(int dummy, Node node, long key) {
		if (node.prev != null) {
			node.unlink((byte) -50);
		}
		Node sentinel = buckets[(int) (key & (long) (capacity - 1))];
		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
		node.key = key;
	}

	/** The number of buckets (NodeTableIterator walks them). */
	final int getCapacity() {
		return capacity;
	}

	/** The sentinel of one bucket's circular list (NodeTableIterator walks them). */
	final Node getBucket(int index) {
		return buckets[index];
	}

	/**
	 * Starts the walk over all stored nodes, bucket by bucket, and returns the first one, or null
	 * when the table is empty. The argument is not used.
	 */
	final Node first(int dummy) {
		walkBucket = 0;
		walkCursor = null;
		return next(100);
	}

	/**
	 * Returns the node after the one that first or next returned last, or null at the end. The
	 * walk keeps the node after the one returned, so the caller may unlink the returned node. The
	 * argument is not used.
	 */
	final Node next(int dummy) {
		if (walkCursor != null && walkCursor != buckets[walkBucket - 1]) {
			Node node = walkCursor;
			walkCursor = node.next;
			return node;
		}
		while (walkBucket < capacity) {
			Node sentinel = buckets[walkBucket++];
			Node node = sentinel.next;
			if (node != sentinel) {
				walkCursor = node.next;
				return node;
			}
		}
		walkCursor = null;
		return null;
	}

	/**
	 * Unlinks every stored node and ends any search or walk. The argument is not used.
	 */
	final void clear(int dummy) {
		for (int index = 0; index < capacity; index++) {
			Node sentinel = buckets[index];
			for (;;) {
				Node node = sentinel.next;
				if (node == sentinel) {
					break;
				}
				node.unlink((byte) -50);
			}
		}
		searchCursor = null;
		walkBucket = 0;
		walkCursor = null;
	}
}
