/**
 * Holder of two of the cache releases ClientActions.resetState runs. clear drops the released
 * entries of the NPC definitions and models (ClientState.recentList, WidgetLayer.cache,
 * NpcDefinitions.headModelCache), the caches EntityMover.flushCaches empties for
 * StateManager.update; clearIgnores those of the light definitions (SceneBuilder.cache), the
 * cache SceneLocLoader.flushPending empties. The arguments are not used.
 */
final class FriendList {
	static final void clear(byte dummy) {
		synchronized (ClientState.recentList) {
			ClientState.recentList.releaseMarked((byte) -100);
		}
		synchronized (WidgetLayer.cache) {
			WidgetLayer.cache.releaseMarked((byte) -100);
		}
		synchronized (NpcDefinitions.headModelCache) {
			NpcDefinitions.headModelCache.releaseMarked((byte) -100);
		}
	}

	static final void clearIgnores(byte dummy) {
		synchronized (SceneBuilder.cache) {
			SceneBuilder.cache.releaseMarked((byte) -100);
		}
	}
}
