/**
 * Holder of one of the cache releases ClientActions.resetState runs: it drops the released entries
 * of the particle effector definitions (Pathfinder.cache), the caches LevelSet.reload empties for
 * StateManager.update. The argument is not used.
 */
final class MouseState {
	static final void reset(boolean dummy) {
		synchronized (Pathfinder.cache) {
			Pathfinder.cache.releaseMarked((byte) -100);
		}
	}
}
