/**
 * NodeCache's strong entry: holds its value until the cache drops it.
 */
final class HardReference extends CacheReference {
	private Object value;

	HardReference(CacheKey cacheKey, Object value, int size) {
		super(cacheKey, size);
		this.value = value;
	}

	final Object getValue(byte dummy) {
		return value;
	}

	final boolean isSoft(int dummy) {
		return false;
	}
}
