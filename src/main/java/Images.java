/**
 * imageCache: the icons of map elements that RenderStateHolder.buildImageTags puts into text as
 * images, by sprite id (64 entries, the size most caches in the files have).
 */
final class Images {
	static ObjectCache imageCache = new ObjectCache(64);
}
