/**
 * The scene's view radius in tiles (InputHandler.initWorld sets it; the visibility grids are
 * radius * 2 + 1 square, ImageCache.renderScene reads it as RenderConfig.radius) and the
 * per-tile int grid that initWorld makes when the scene has regions.
 *
 * The window of tiles that ImageCache.renderScene draws around the camera focus, which
 * EntityUpdater.refreshTiles walks: the focus tile, the window from minX/minZ (included) to
 * maxX/maxZ (excluded) clamped to the map, and how far the window start was clamped, which is
 * where the map's first tile falls in GameTick.visibilityGrid (indexed from focus - radius).
 */
final class ViewConfig {
	static int radius;
	static int[][] tileFlags;
	static int centerX;
	static int centerZ;
	static int minX;
	static int minZ;
	static int maxX;
	static int maxZ;
	static int gridOffsetX;
	static int gridOffsetZ;
	// The focus in fine units (tile << WorldScale.shift) and the height passed with it.
	static int fineX;
	static int fineZ;
	static int fineY;
}
