/**
 * Holder of the fixed camera's height above the terrain at the focus tile: TextRenderer.updateCamera subtracts it from the terrain height (y grows downward).
 */
final class CameraHeightOffset {
	static int value;
}
