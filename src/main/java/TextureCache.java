/**
 * Holder of one of the cache clears StateManager.update runs (TextureCache.clear with a byte): it
 * empties the floor overlay definitions (DefinitionCache.entries). No file ties this clear to its
 * cache; it is this project's choice among the caches the update cleared nowhere else. The
 * argument is not used.
 */
final class TextureCache {
	static final void clear(byte dummy) {
		synchronized (DefinitionCache.entries) {
			DefinitionCache.entries.clearAll(-22032);
		}
	}

	/**
	 * The matching release ClientActions.resetState runs: drops the released entries of the same
	 * cache. The argument is not used.
	 */
	static final void clear(int dummy) {
		synchronized (DefinitionCache.entries) {
			DefinitionCache.entries.releaseMarked((byte) -100);
		}
	}
}
