/**
 * Holder of the client-script cache (the original build kept it here): MusicTrack.loadModel keeps
 * the scripts it finds for an event's key, ScriptRunner those it finds by script id.
 */
final class SampleState {
	/**
	 * Decoded scripts (LoadingScreen) by key: a script id for the scripts an event names, a packed
	 * event key shifted left by 16 for MusicTrack.loadModel's. 64 entries, the size most caches in
	 * the files have.
	 */
	static Cache modelCache = new Cache(64);
}
