/**
 * Holder of one of the cache releases ClientActions.resetState runs: it drops the released entries
 * of the spot animation definitions and models (SpotAnimDefinition's caches), the caches
 * SpriteSequence.clearCache (the models) empties for StateManager.update. The argument is not
 * used.
 */
final class SpotAnimCache {
	static final void clear(byte dummy) {
		synchronized (SpotAnimDefinition.cache) {
			SpotAnimDefinition.cache.releaseMarked((byte) -100);
		}
		synchronized (SpotAnimDefinition.modelCache) {
			SpotAnimDefinition.modelCache.releaseMarked((byte) -100);
		}
	}
}
