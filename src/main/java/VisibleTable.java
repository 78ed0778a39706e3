/**
 * Holder of statics that callers name VisibleTable: the pool of NodeCache's entries and the index
 * ItemLoader.resetTimers (ViewportScene.resetGlobals in the other version) sets to -1.
 */
final class VisibleTable {
	/** Released CounterHolderEntry objects: MapRegionLoader2.releaseEntry adds, NodeCache.allocate takes. */
	static TileNode pool = new TileNode();
	/** Set to -1 by ItemLoader.resetTimers; no file reads it. */
	static int visibleIndex;
}
