/**
 * Holder of the time offset the other version's in-game frame (AssetCache.processFrame) passes to
 * the area sounds (StateManager.renderObjects) once and then zeroes; no file adds to it.
 */
final class TileConfig {
	static int pendingOffset;
}
