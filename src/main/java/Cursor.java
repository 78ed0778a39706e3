/**
 * Holder of one of the model-level setters SceneView.applyOptions runs: the interface component
 * models take the new lighting level (ClanMessages.stateFlag, which CachedTile builds them with)
 * and the cached ones (CachedTile.modelCache) are dropped so they are built again. The first
 * argument is not used.
 */
final class Cursor {
	static final void applyFlags(int dummy, int level) {
		ClanMessages.stateFlag = level;
		synchronized (CachedTile.modelCache) {
			CachedTile.modelCache.clearAll(-22032);
		}
	}
}
