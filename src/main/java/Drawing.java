/**
 * One of the toolkit-bound caches Panel.resetState makes anew after a toolkit release (as
 * HuffmanCodec.initCaches does for fonts and NPC models): the sprite bitmaps of
 * Images.imageCache, at size entries. The flag is not used.
 */
final class Drawing {
	static final void initCache(boolean dummy, int size) {
		Images.imageCache = new ObjectCache(size);
	}
}
