/**
 * An entry of a NodeCache: its key, the size it takes from the cache's capacity, and a value that
 * is held strongly (HardReference) or softly (SoftCacheReference).
 */
abstract class CacheReference extends CacheEntry {
	CacheKey cacheKey;
	int size;

	CacheReference(CacheKey cacheKey, int size) {
		this.cacheKey = cacheKey;
		this.size = size;
	}

	/**
	 * The value, or null once a soft reference has been cleared. The argument is not used.
	 */
	abstract Object getValue(byte dummy);

	/**
	 * The argument is not used.
	 */
	abstract boolean isSoft(int dummy);
}
