/**
 * imageCache: the icons of map elements that RenderStateHolder.buildImageTags puts into text as
 * images, by sprite id (64 entries, the size most caches in the files have).
 */
final class Images {
	static ObjectCache imageCache = new ObjectCache(64);

	/**
	 * One of the cache clears StateManager.update runs (there named SceneContext.reset): the icons
	 * are the toolkit's sprites. The argument is not used.
	 */
	static final void clear(byte dummy) {
		synchronized (imageCache) {
			imageCache.clearAll(-22032);
		}
	}
}
