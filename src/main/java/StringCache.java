/**
 * Holder of one of the cache clears StateManager.update runs: it empties the param definitions
 * (NodeQueue.cache, made by NodeQueue's static start). No file ties this clear to its cache; it is
 * this project's choice among the caches the update cleared nowhere else. The argument is not
 * used.
 */
final class StringCache {
	static final void flush(byte dummy) {
		synchronized (NodeQueue.cache) {
			NodeQueue.cache.clearAll(-22032);
		}
	}
}
