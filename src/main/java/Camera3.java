/**
 * The orbit camera's yaw, a float in 1/16384-turn units: CameraController.updateCamera wraps it
 * into [0, 16384), GameCamera.updateCamera turns it by deltaTime * speed / 6, and GameTick sends
 * it (shifted right by 3) in the camera packet. GameCamera called it tilt and GameTick heading.
 */
final class Camera3 {
	static float angle;
	/**
	 * World-list fetches that failed since the last one that succeeded (LoginError.error counts
	 * them, LoginConnector.performLogin clears them).
	 */
	static int zoom;
}
