/**
 * Holder of a locked cache that Crc32Table.flush releases (client.java's prune of all caches runs
 * it) under the name its caller uses.
 */
final class GameState {
	static ObjectCache stateLock = new ObjectCache(64);
}
