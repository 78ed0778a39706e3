/**
 * The circle case of CachedFile.dispatchTransfer (radiusX == radiusY): a disc of radius around
 * (centerX, centerY) in fillColour with an outline band thickness wide in outlineColour, the shape
 * SceneHelper.drawEllipse draws for an ellipse. MonoRowCache.drawFilledCircle draws it without
 * clipping, so it is used only for a circle wholly inside the Raster clip; any other circle goes
 * through the clipped SceneHelper.drawEllipse with both radii equal.
 */
final class CircleRenderer {
	/**
	 * CachedFile passes -27 as check.
	 */
	static final void drawCircle(int radius, int thickness, int fillColour, int outlineColour, int centerX, int check, int centerY) {
		if (centerX - radius >= Raster.clipLeft && centerX + radius <= Raster.clipRight && centerY - radius >= ClientState.clipTop && centerY + radius <= Raster.clipBottom) {
			// Any byte of -66 or less takes drawFilledCircle's plain path.
			MonoRowCache.drawFilledCircle(outlineColour, thickness, fillColour, (byte) -100, centerY, centerX, radius);
		} else {
			SceneHelper.drawEllipse(outlineColour, centerX, radius, 388842497, thickness, radius, centerY, fillColour);
		}
	}
}
