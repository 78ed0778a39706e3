/**
 * The pooled entry NodeCache.allocate hands out: MapRegionLoader2.releaseEntry clears its payload
 * and puts it back in VisibleTable.pool (at most 20 wait there, CounterHolder.pooledCount).
 */
final class CounterHolderEntry extends Node {
	Object payload;
}
