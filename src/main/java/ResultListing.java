/**
 * The result of the quick-chat phrase search (Widget.searchNames): how many phrases matched
 * (resultCount; -1 when the search stopped at more than 50), where the listing starts
 * (resultOffset, reset to 0 by each search) and the sort that puts the matches in alphabetical
 * order of their text. The matching ids themselves are ModelCache2.shortBuffer.
 */
final class ResultListing {
	static int resultCount;
	static int resultOffset;

	/**
	 * Sorts names into ascending order and moves the ids in step, so ids[i] stays the id of
	 * names[i]. Only the first names.length ids are moved (Widget.searchNames passes an id buffer
	 * that may be longer than its names). The dummy is accepted as the caller passes it (53).
	 */
	static final void update(byte dummy, short[] ids, String[] names) {
		sort(names, ids, 0, names.length - 1);
	}

	/**
	 * Quicksort of names[lo..hi], hi inclusive, with ids moved in step (WorldLoader.sendStrings, the
	 * other version's copy of update, passes its own lo).
	 */
	static final void sort(String[] names, short[] ids, int lo, int hi) {
		if (lo >= hi) {
			return;
		}
		int middle = (lo + hi) / 2;
		String pivot = names[middle];
		names[middle] = names[hi];
		names[hi] = pivot;
		short pivotId = ids[middle];
		ids[middle] = ids[hi];
		ids[hi] = pivotId;
		int store = lo;
		for (int pos = lo; pos < hi; pos++) {
			if (names[pos].compareTo(pivot) < 0) {
				String name = names[pos];
				names[pos] = names[store];
				names[store] = name;
				short id = ids[pos];
				ids[pos] = ids[store];
				ids[store++] = id;
			}
		}
		names[hi] = names[store];
		names[store] = pivot;
		ids[hi] = ids[store];
		ids[store] = pivotId;
		sort(names, ids, lo, store - 1);
		sort(names, ids, store + 1, hi);
	}
}
