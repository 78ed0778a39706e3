/**
 * The reference factory on java.lang.ref.SoftReference. PanelWindow.createHelper loads it by name,
 * so the caches work with strong entries alone where the class cannot be loaded.
 */
final class SoftReferenceFactory extends ReferenceFactory {
	final BaseScene createReference(BaseScene entry, byte dummy) {
		return new SoftEntry(entry.fetchItem(16), entry.priority);
	}

	final CacheReference createSoftReference(byte dummy, CacheReference entry) {
		return new SoftCacheReference(entry.cacheKey, entry.getValue((byte) -54), entry.size);
	}
}
