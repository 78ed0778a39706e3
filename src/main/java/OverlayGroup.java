/**
 * Holder of one of the cache clears StateManager.update runs: it empties the floor underlay
 * definitions (UnderlayDefinitions.cache). No file ties this clear to its cache; it is this
 * project's choice among the caches the update cleared nowhere else. The argument is not used.
 */
final class OverlayGroup {
	static final void reset(int dummy) {
		synchronized (UnderlayDefinitions.cache) {
			UnderlayDefinitions.cache.clearAll(-22032);
		}
	}
}
