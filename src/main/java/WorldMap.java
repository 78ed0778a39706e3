/**
 * Holder of one of the cache releases ClientActions.resetState runs: it drops the released entries
 * of the map-element definitions (DefinitionLoader.cache), the caches LoaderCache.reset empties
 * for StateManager.update. The argument is not used.
 */
final class WorldMap {
	static final void reset(int dummy) {
		synchronized (DefinitionLoader.cache) {
			DefinitionLoader.cache.releaseMarked((byte) -100);
		}
	}
}
