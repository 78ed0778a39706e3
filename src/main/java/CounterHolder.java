/**
 * Holds call counters that ParamTable.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class CounterHolder {
	static int drawCounter;
	static int handleCounter;
	static int joinCounter;
	static int loadCounter;
	static int buildValue;
	static int count;
	// Entries now in VisibleTable.pool (at most 20): MapRegionLoader2.releaseEntry adds, NodeCache.allocate takes.
	static int pooledCount;
}
