/**
 * A view's yaw, pitch and roll (2048ths of a turn as the camera takes them): Transforms.rotation,
 * which SpriteCache.drawViewport turns before it projects a point with WorldMarker.projector.
 */
final class ViewAngles {
	int yaw;
	int pitch;
	int roll;

	final void set(int yaw, int pitch, int roll) {
		this.yaw = yaw;
		this.pitch = pitch;
		this.roll = roll;
	}
}
