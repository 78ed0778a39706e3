/**
 * Holder of one of the cache releases ClientActions.resetState runs: it drops the released entries
 * of the sky boxes and their parts (ConfigReader.cache, PartLoader.cache), the caches
 * ClipMinY.update empties for StateManager.update. The argument is not used.
 */
final class SoundCache {
	static final void clearAll(int dummy) {
		synchronized (ConfigReader.cache) {
			ConfigReader.cache.releaseMarked((byte) -100);
		}
		synchronized (PartLoader.cache) {
			PartLoader.cache.releaseMarked((byte) -100);
		}
	}
}
