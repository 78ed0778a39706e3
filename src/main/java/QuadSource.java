/**
 * Holder of the camera roll in 1/16384-turn units: ClientHelper.buildMenu hands it to the view
 * transform after pitch and yaw, ColorPalette.setCameraPosition (the orbit camera) sets it to 0,
 * and CameraPath.updateCamera takes it from column 3 of the camera path.
 */
final class QuadSource {
	static int cameraRoll;
}
