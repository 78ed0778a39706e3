/**
 * The minimap of the area around the view. WidgetLayer.renderRegion draws it into image, a
 * 512x512 sprite, chunk by chunk, and collects the map functions (the map icons of the locs in
 * the window) and the map elements in the window; CachedTile.drawMinimap draws the sprite, the
 * functions and the elements.
 */
final class Minimap {
	// The minimap sprite; null until renderRegion has drawn it.
	static Bitmap image;
	/**
	 * Tiles per side of the chunks renderRegion draws. No file writes it; 8 is the size the
	 * comments of renderRegion give.
	 */
	static int chunkSize = 8;
	/**
	 * The map functions: count entries of the map-icon definition id and the tile, in
	 * parallel arrays. renderRegion scans the 104-tile window on the plane and the plane above
	 * and adds at most one entry per tile and level, so 2 * 104 * 104 entries always fit.
	 */
	static int functionCount;
	static int[] functionIds = new int[2 * 104 * 104];
	static int[] functionX = new int[2 * 104 * 104];
	static int[] functionY = new int[2 * 104 * 104];
	// ModelDef nodes holding indices into MapRegion.spawnData of the map elements in the window.
	static NodeQueue elements = new NodeQueue();
}
