/**
 * Holder of the x offset from the local player that GameCamera.updateCamera eases the camera focus
 * toward; no file sets it, so the focus is the player's own x.
 */
final class CameraOffsets {
	static int x;
}
