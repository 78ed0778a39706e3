/**
 * Holder of one of the cache releases ClientActions.resetState runs: it drops the released entries
 * of the interface component models, effect models, sprites and masks (CachedTile's caches), the
 * caches LoadingScreen.clearCaches empties for StateManager.update. The argument is not used.
 */
final class InterfaceCache {
	static final void clear(int dummy) {
		synchronized (CachedTile.modelCache) {
			CachedTile.modelCache.releaseMarked((byte) -100);
		}
		synchronized (CachedTile.effectModelCache) {
			CachedTile.effectModelCache.releaseMarked((byte) -100);
		}
		synchronized (CachedTile.spriteCache) {
			CachedTile.spriteCache.releaseMarked((byte) -100);
		}
		synchronized (CachedTile.maskCache) {
			CachedTile.maskCache.releaseMarked((byte) -100);
		}
	}
}
