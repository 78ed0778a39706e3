/**
 * Holder of the z offset from the local player that GameCamera.updateCamera eases the camera focus
 * toward (its y); no file sets it, so the focus is the player's own z.
 */
final class MapOrigin {
	static int y;
}
