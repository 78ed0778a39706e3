/**
 * Holder of the camera height in scene units (y grows downward): TextRenderer.updateCamera eases it
 * toward the terrain height at the focus tile less CameraHeightOffset, ClientHelper.buildMenu hands
 * it to the view transform.
 */
final class OptionsEntry {
	static int cameraY;
}
