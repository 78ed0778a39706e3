/**
 * Draws the compass component (content type WidgetRenderer.maxWidth, 1400): the compass sprite,
 * the first frame of SpriteBank.loadedSprites (loaded at stage 120), turned by the camera yaw as
 * the minimap turns (CachedTile.drawMinimap: CameraYaw.angle, plus the drift CameraYaw.yawOffset
 * outside camera mode 4) and scaled to the component's width.
 */
final class CompassRenderer {
	static int drawCount;

	/**
	 * Nothing is drawn while the sprites are not loaded. The target and the byte are accepted as
	 * callers pass them.
	 */
	static final void drawCompass(int x, DrawTarget target, SceneContext context, int width, byte dummy, int height, int y) {
		drawCount++;
		if (SpriteBank.loadedSprites == null || SpriteBank.loadedSprites.length == 0) {
			return;
		}
		Bitmap compass = SpriteBank.loadedSprites[0];
		int angle = Channel.mode == 4 ? (int) -CameraYaw.angle & 0x3fff : CameraYaw.yawOffset + (int) -CameraYaw.angle & 0x3fff;
		// drawRotated takes the angle in 16 bits (CachedTile.drawMinimap shifts its 14-bit angle by 2).
		compass.drawRotated(x + width / 2.0F, y + height / 2.0F, 4096 * width / Math.max(1, compass.getWidth()), angle << 2);
	}
}
