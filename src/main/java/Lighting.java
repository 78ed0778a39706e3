/**
 * Holder of the ground tiles EntityUpdater.refreshTiles leaves shown on a plane whose roofs it
 * hides: indexed as GameTick.visibilityGrid (InputHandler.initWorld makes both), a tile is set
 * when it is in view and its topmost cell drawn on that plane is visible.
 */
final class Lighting {
	static boolean[][] lit;
}
