/**
 * Holder of one of the cache releases ClientActions.resetState runs: it drops the released entries
 * of the particle emitter definitions (Level.emitterDefinitions), the caches LevelSet.flush
 * empties for StateManager.update. The argument is not used.
 */
final class KeyboardState {
	static final void reset(int dummy) {
		synchronized (Level.emitterDefinitions) {
			Level.emitterDefinitions.releaseMarked((byte) -100);
		}
	}
}
