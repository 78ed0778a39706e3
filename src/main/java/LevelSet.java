/**
 * Holder of the start time of the world-list fetch (LoginConnector.performLogin gives it 30 s).
 */
final class LevelSet {
	static long startTime;

	/**
	 * Two of the cache clears StateManager.update runs: flush empties the particle emitter
	 * definitions (Level.emitterDefinitions), reload the particle effector definitions
	 * (Pathfinder.cache). No file ties these clears to their caches; they are this project's choice
	 * among the caches the update cleared nowhere else. The arguments are not used.
	 */
	static final void flush(int dummy) {
		synchronized (Level.emitterDefinitions) {
			Level.emitterDefinitions.clearAll(-22032);
		}
	}

	static final void reload(int dummy) {
		synchronized (Pathfinder.cache) {
			Pathfinder.cache.clearAll(-22032);
		}
	}
}
