/**
 * Holder of a definition cache that GameUtils.clearCaches empties with SceneCache.entries; no
 * file puts into it yet. 64 entries, the size most caches in the files have.
 */
final class TileDefinition {
	static ObjectCache cache = new ObjectCache(64);
}
