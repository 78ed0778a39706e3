/**
 * The single-colour ellipse of EntityDecoder's ellipse shape.
 */
final class EllipseRenderer {
	/**
	 * An ellipse of radii radiusX and radiusY around (centerX, centerY) filled wholly in colour,
	 * clipped to the Raster clip: the single-colour pass of EntityDecoder's ellipse shape, whose
	 * other pass (drawAt, through CachedFile.dispatchTransfer) adds the outline band in its second
	 * colour. With both colours the same the outline band of SceneHelper.drawEllipse draws in that
	 * colour too, so every span is colour. EntityDecoder passes -100 as check.
	 */
	static final void drawShape(int radiusX, int colour, int radiusY, int centerY, byte check, int centerX) {
		SceneHelper.drawEllipse(colour, centerX, radiusY, 388842497, 0, radiusX, centerY, colour);
	}
}
