/**
 * Holder of one of the cache releases ClientActions.resetState runs: it drops the released entries
 * of the variable, varbit and client variable definitions (MapLoader.pool,
 * BitFieldDefinition.cache, ConfigDefinitions.cache), the caches CollisionCheck.process empties
 * for StateManager.update. The argument is not used.
 */
final class VarpCache {
	static final void clear(int dummy) {
		synchronized (MapLoader.pool) {
			MapLoader.pool.releaseMarked((byte) -100);
		}
		synchronized (BitFieldDefinition.cache) {
			BitFieldDefinition.cache.releaseMarked((byte) -100);
		}
		synchronized (ConfigDefinitions.cache) {
			ConfigDefinitions.cache.releaseMarked((byte) -100);
		}
	}
}
