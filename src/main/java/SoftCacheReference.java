import java.lang.ref.SoftReference;

/**
 * NodeCache's soft entry: its value stays until the garbage collector needs the memory.
 */
final class SoftCacheReference extends CacheReference {
	private SoftReference<Object> referent;

	SoftCacheReference(CacheKey cacheKey, Object value, int size) {
		super(cacheKey, size);
		referent = new SoftReference<Object>(value);
	}

	/**
	 * Null once the garbage collector has cleared the reference.
	 */
	final Object getValue(byte dummy) {
		return referent.get();
	}

	final boolean isSoft(int dummy) {
		return true;
	}
}
