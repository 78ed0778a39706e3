/**
 * Holder of one of the cache releases ClientActions.resetState runs: it drops the released entries
 * of the definitions RegionLoader.flush empties (ModelCache.entries, DefinitionCache.buffer,
 * DefinitionCache.cache), the caches RegionLoader.flush empties for StateManager.update. The
 * argument is not used.
 */
final class ItemCache {
	static final void clear(int dummy) {
		synchronized (ModelCache.entries) {
			ModelCache.entries.releaseMarked((byte) -100);
		}
		synchronized (DefinitionCache.buffer) {
			DefinitionCache.buffer.releaseMarked((byte) -100);
		}
		synchronized (DefinitionCache.cache) {
			DefinitionCache.cache.releaseMarked((byte) -100);
		}
	}
}
