/**
 * Holder of one of the cache clears StateManager.update runs: it empties the map-scene
 * definitions (ModelCache.entries), the config group 33 definitions (DefinitionCache.buffer) and
 * the definitions FailingOutputStream.loadDefinition reads (DefinitionCache.cache). No file ties
 * this clear to its caches; they are this project's choice among the caches the update cleared
 * nowhere else.
 */
final class RegionLoader {
	static final void flush() {
		synchronized (ModelCache.entries) {
			ModelCache.entries.clearAll(-22032);
		}
		synchronized (DefinitionCache.buffer) {
			DefinitionCache.buffer.clearAll(-22032);
		}
		synchronized (DefinitionCache.cache) {
			DefinitionCache.cache.clearAll(-22032);
		}
	}
}
