/**
 * Holder of one of the cache releases ClientActions.resetState runs: it drops the released entries
 * of the body-part kit and mob render definitions (ModelLoader.definitionCache,
 * ArchiveGlobals.renderCache), the caches FrameQueue.setEnabled empties for StateManager.update.
 * The argument is not used.
 */
final class AnimationCache {
	static final void clear(int dummy) {
		synchronized (ModelLoader.definitionCache) {
			ModelLoader.definitionCache.releaseMarked((byte) -100);
		}
		synchronized (ArchiveGlobals.renderCache) {
			ArchiveGlobals.renderCache.releaseMarked((byte) -100);
		}
	}
}
