/**
 * Holder of a cache that ModelCache3.clearCache empties under its lock (StateManager.update calls
 * it); no file puts into it yet. 64 entries, the size most caches in the files have.
 */
final class ModelStore {
	static ObjectCache entries = new ObjectCache(64);
}
