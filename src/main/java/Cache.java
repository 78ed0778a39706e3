/**
 * Least-recently-used cache of CacheEntry nodes by key, for decoded definitions and the like. A
 * NodeTable finds the entries by their Node links, and a PathQueue holds them by their second
 * links in order of use, the least recently used first. Once capacity entries are stored, each
 * put evicts the least recently used one.
 */
final class Cache {
	private int remaining;
	private NodeTable table;
	private PathQueue history = new PathQueue();
	/**
	 * The number of rows in the right-click menu (MenuState.entries); the original build kept it
	 * in this class.
	 */
	static int count;

	/**
	 * The list of opcode 4 of the defaults file (client.decodeConfig in loading stage 40),
	 * unsigned shorts with 65535 stored as -1: client.java's oa.o, a static of the class that
	 * keeps count. No file in these sources reads it yet.
	 */
	static int[] defaultsList;

	/**
	 * The localized fifth menu option of an item (ItemLoader puts it in every item's menuActions
	 * and in fallbackOptions). Its words are in no file, so it stays empty.
	 */
	static LocalizedText labels = new LocalizedText("", null, null, null);

	/**
	 * The table gets the smallest power of two of buckets whose double is at least capacity: 64
	 * entries get 32 buckets.
	 */
	Cache(int capacity) {
		remaining = capacity;
		int buckets = 1;
		while (buckets + buckets < capacity) {
			buckets += buckets;
		}
		table = new NodeTable(buckets);
	}

	/**
	 * Returns the entry stored under key, or null. A hit becomes the most recently used entry. The
	 * second argument is not used.
	 */
	final CacheEntry get(long key, int dummy) {
		CacheEntry entry = (CacheEntry) table.get(key, 23576);
		if (entry != null) {
			history.addLast(entry, 17478);
		}
		return entry;
	}

	/**
	 * Stores entry under key as the most recently used entry. When the cache is full the least
	 * recently used entry is dropped first. The third argument is not used.
	 */
	final void put(long key, CacheEntry entry, boolean dummy) {
		if (remaining == 0) {
			CacheEntry oldest = history.popFirst(0);
			oldest.unlink((byte) -50);
		} else {
			remaining--;
		}
		table.put(0, entry, key);
		history.addLast(entry, 17478);
	}

	/**
	 * Drops every entry (StateManager.update empties the script cache, SampleState.modelCache, with
	 * the other caches). The argument is not used.
	 */
	final void clearAll(boolean dummy) {
		for (CacheEntry entry = history.popFirst(0); entry != null; entry = history.popFirst(0)) {
			entry.unlink((byte) -50);
			remaining++;
		}
	}

	// call counters, zeroed by ParamTable.resetState
	static int grabCounter;
	static int notifyCounter;
	static int applyCounter;
	static int emitCounter;
	static int handleCounter;
	static int buildCounter;
	static int fetchCounter;

	/**
	 * The statics reset of client.resetStatics (client.java's oa.a): drops the defaults list (oa.o). The code is not used.
	 */
	static final void clearDefaults(int code) {
		defaultsList = null;
	}

	/**
	 * The reset ParamTable.resetState runs for a part of the program that is not in these files;
	 * no file gives that part a static, so it has nothing to clear. The argument is not used.
	 */
	static final void clear(byte dummy) {
	}
}
