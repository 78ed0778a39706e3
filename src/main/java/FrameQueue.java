/**
 * Holder of one of the cache clears StateManager.update runs (there named FrameQueue.setEnabled):
 * it empties the body-part kit definitions (ModelLoader.definitionCache) and the mob render
 * definitions (ArchiveGlobals.renderCache). No file ties this clear to its caches; they are this
 * project's choice among the caches the update cleared nowhere else. The flag is not used.
 */
final class FrameQueue {
	static final void setEnabled(boolean dummy) {
		synchronized (ModelLoader.definitionCache) {
			ModelLoader.definitionCache.clearAll(-22032);
		}
		synchronized (ArchiveGlobals.renderCache) {
			ArchiveGlobals.renderCache.clearAll(-22032);
		}
	}
}
