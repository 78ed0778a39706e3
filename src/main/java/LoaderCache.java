/**
 * Holder of one of the cache clears StateManager.update runs: it empties the map-element
 * definitions (DefinitionLoader.cache). No file ties this clear to its cache; it is this project's
 * choice among the caches the update cleared nowhere else. The argument is not used.
 */
final class LoaderCache {
	static final void reset(byte dummy) {
		synchronized (DefinitionLoader.cache) {
			DefinitionLoader.cache.clearAll(-22032);
		}
	}
}
