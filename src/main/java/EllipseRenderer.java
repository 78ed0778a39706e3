/**
 * The unclipped ellipse of CachedFile.dispatchTransfer, taken only when the ellipse's bounding box
 * lies wholly inside the Raster clip. No file holds an unclipped copy of the ellipse routine; inside
 * the clip SceneHelper.drawEllipse (the clipped one, same arguments) fills the same spans, so it
 * draws it: an ellipse in fillColour with an outline band thickness wide in outlineColour.
 */
final class EllipseRenderer {
	/**
	 * CachedFile passes -27 as check.
	 */
	static final void drawUnclipped(byte check, int thickness, int radiusY, int radiusX, int outlineColour, int centerY, int fillColour, int centerX) {
		SceneHelper.drawEllipse(outlineColour, centerX, radiusY, 388842497, thickness, radiusX, centerY, fillColour);
	}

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
