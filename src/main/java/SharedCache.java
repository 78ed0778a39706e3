/**
 * The cache that SoundMixer.flushLocked empties under its own lock (SoundMixer.reset). Nothing puts
 * entries in it yet.
 */
final class SharedCache {
	static ObjectCache cache = new ObjectCache(64);
}
