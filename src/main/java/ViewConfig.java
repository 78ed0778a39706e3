/**
 * The scene's view radius in tiles (InputHandler.initWorld sets it; the visibility grids are
 * radius * 2 + 1 square, ImageCache.renderScene reads it as RenderConfig.radius) and the
 * per-tile int grid that initWorld makes when the scene has regions.
 */
final class ViewConfig {
	static int radius;
	static int[][] tileFlags;
}
