/**
 * Holder of the cache of archive 17's definitions that LandscapeCache.loadEntry fills, under the
 * name its caller uses.
 */
final class Caches {
	static Cache definitions = new Cache(64);
}
