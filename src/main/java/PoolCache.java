/**
 * Holder of a cache that FailingOutputStream.clearPool empties under its lock (StateManager.update
 * calls it); no file puts into it yet. 64 entries, the size most caches in the files have.
 */
final class PoolCache {
	static ObjectCache pool = new ObjectCache(64);
}
