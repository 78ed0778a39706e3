/**
 * Holder of one of the cache clears StateManager.update runs: it empties the inventory
 * definitions (InventoryDefinition.cache). No file ties this clear to its cache; it is this
 * project's choice among the caches the update cleared nowhere else. The argument is not used.
 */
final class ObjectStore {
	static final void clear(int dummy) {
		synchronized (InventoryDefinition.cache) {
			InventoryDefinition.cache.clearAll(-22032);
		}
	}
}
