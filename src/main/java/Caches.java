/**
 * Holder of the cache of archive 17's definitions that LandscapeCache.loadEntry fills, under the
 * name its caller uses.
 */
final class Caches {
	static Cache definitions = new Cache(64);

	/**
	 * Empties the definitions cache: PlayerAppearance.clearAll runs it when GameThread.releaseModels
	 * drops the toolkit's objects. The argument is a dummy.
	 */
	static final void clearCache(int dummy) {
		definitions.clearAll(false);
	}
}
