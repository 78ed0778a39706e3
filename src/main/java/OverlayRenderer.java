/**
 * Draws an overlay's shape on a world-map tile (MapRegion.drawTile) through the toolkit's mask draw:
 * masks are MapRegion.tileLevels (MonoRowCache.buildMaskTable, 8 shapes by 4 quarter turns
 * clockwise), maskSize their side (MapRegion.lightLevel), shape 1 to 8 the mask 0 to 7.
 */
final class OverlayRenderer {
	static int drawCount;

	/**
	 * The box (x, y, width by height) in overlayColor where the mask is set, else underColor; mode 0
	 * writes both, mode 1 (upper levels) blends them by their alpha. The dummy is 74.
	 */
	static final void drawShape(SceneContext context, int shape, int overlayColor, int height, int width, int y, byte[][][] masks, int maskSize, int underColor, int dummy, int mode, int rotation, int x) {
		drawCount++;
		context.drawBitmap(x, y, width, height, underColor, overlayColor, masks[shape - 1][rotation], maskSize, mode);
	}
}
