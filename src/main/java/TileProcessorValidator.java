/**
 * Holder of the camera yaw in 1/16384-turn units, kept in 0..16383: TextRenderer.updateCamera turns
 * it the shorter way toward the look tile, ClientHelper.buildMenu hands it to the view transform.
 */
final class TileProcessorValidator {
	static int cameraYaw;
}
