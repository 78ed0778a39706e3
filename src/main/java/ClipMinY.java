/**
 * Holder of one of the cache clears StateManager.update runs: it empties the sky boxes
 * (ConfigReader.cache) and their parts (PartLoader.cache). No file ties this clear to its caches;
 * they are this project's choice among the caches the update cleared nowhere else. The argument is
 * not used.
 */
final class ClipMinY {
	static final void update(int dummy) {
		synchronized (ConfigReader.cache) {
			ConfigReader.cache.clearAll(-22032);
		}
		synchronized (PartLoader.cache) {
			PartLoader.cache.clearAll(-22032);
		}
	}
}
