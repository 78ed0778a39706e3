/**
 * Key of an item icon in ItemLoader's icon cache: every value the drawn icon depends on. An icon
 * is found again only when all of them are the same.
 */
final class ItemIconKey implements CacheKey {
	int variant;
	int tileId;
	int sceneId;
	int revision;
	int zoomLevel;
	boolean hasLoader;
	int brightness;

	/**
	 * Item id in the high word and the stack amount in the low one; keys that differ only in the
	 * other values share a hash and are told apart by matches. The argument is not used.
	 */
	public final long longHash(boolean dummy) {
		return (long) variant << 32 | sceneId & 0xffffffffL;
	}

	/**
	 * The argument dummy is not used.
	 */
	public final boolean matches(CacheKey other, int dummy) {
		if (!(other instanceof ItemIconKey))
			return false;
		ItemIconKey key = (ItemIconKey) other;
		return key.variant == variant && key.tileId == tileId && key.sceneId == sceneId && key.revision == revision
				&& key.zoomLevel == zoomLevel && key.hasLoader == hasLoader && key.brightness == brightness;
	}
}
