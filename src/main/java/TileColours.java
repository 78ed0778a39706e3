/**
 * Holder of a cache that GameUtils.setLevel empties, under its lock, when the option flags change;
 * no file puts into it yet. 64 entries, the size most caches in the files have.
 */
final class TileColours {
	static ObjectCache cache = new ObjectCache(64);
}
