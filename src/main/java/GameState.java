/**
 * Holder of the camera's focus x in scene units (GameCamera.updateCamera eases it toward the local
 * player, CameraController.updateCamera samples the terrain around it); its y is
 * RegionLoader2.preset.
 */
final class GameState {
	static int cameraX;
}
