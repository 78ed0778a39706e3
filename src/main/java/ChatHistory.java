/**
 * Holder of one of the cache releases ClientActions.resetState runs: it drops the released entries
 * of the floor underlay definitions (UnderlayDefinitions.cache), the caches OverlayGroup.reset
 * empties for StateManager.update. The argument is not used.
 */
final class ChatHistory {
	static final void clear(int dummy) {
		synchronized (UnderlayDefinitions.cache) {
			UnderlayDefinitions.cache.releaseMarked((byte) -100);
		}
	}
}
