/**
 * One of the cache releases ClientActions.resetState runs (through CameraPath.advanceTick): it
 * drops the released entries of the caches GameUtils empties (SceneCache.entries,
 * TileDefinition.cache and TileColours.cache), which no other release reaches. CameraPath calls
 * it through the instance.
 */
final class TaskRunner {
	static TaskRunner instance = new TaskRunner();
	static int runCount;

	/** The dummy is accepted as callers pass it. */
	final void run(byte dummy) {
		runCount++;
		synchronized (SceneCache.entries) {
			SceneCache.entries.releaseMarked((byte) -100);
		}
		synchronized (TileDefinition.cache) {
			TileDefinition.cache.releaseMarked((byte) -100);
		}
		synchronized (TileColours.cache) {
			TileColours.cache.releaseMarked((byte) -100);
		}
	}
}
