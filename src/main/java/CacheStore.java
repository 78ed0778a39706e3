/**
 * cache: a cache that ResampleRenderer.flushLocks clears, under its own lock, among the others
 * StateManager.update clears; no file shows what fills it.
 */
final class CacheStore {
	static ObjectCache cache = new ObjectCache(64);
}
