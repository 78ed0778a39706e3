/**
 * Walks the local player to a ground tile (SoundMixer.handleEvent's ground-item and ground actions,
 * after their packet), as the other actions walk with PathFinder.walkTo.
 */
final class GroundMarker {
	/** Walks to tile (x, y) of the scene, or as near as the route goes; the dummy is not used. */
	static final void markTile(int y, int dummy, int x) {
		PathFinder.walkTo(1, -77, x, 0, SceneHelper.activeScene.offsets[0], SceneHelper.activeScene.heights[0], -4, y, 1, true, 0);
	}
}
