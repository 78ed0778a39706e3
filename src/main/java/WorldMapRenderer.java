/**
 * Draws the world map into its component (content type WorldMapContent.worldMapType, which
 * WidgetRenderer.drawWidgets draws with drawWorldMap).
 */
final class WorldMapRenderer {
	static int drawCount;

	/**
	 * Loads the area around the player when none is (WorldMapLoader.load; until it is at hand the
	 * box stays black), sets the view to the component's box (ViewUpdater) and draws the area's
	 * tiles (MapRegion.drawView), places its markers (MapRegion.renderView) and draws those in the
	 * box (PixelRenderer2.updateWidgets). The dummy is not used.
	 */
	static final void drawWorldMap(CachedTile component, int dummy, int x, int y) {
		drawCount++;
		SceneContext context = StateManager.cachedModel;
		if (!WorldMapLoader.load(context)) {
			context.fillRect(x, y, component.renderWidth, component.renderHeight, 0xff000000, 0);
			return;
		}
		ViewUpdater.left = x;
		ViewUpdater.top = y;
		ViewUpdater.width = component.renderWidth;
		ViewUpdater.height = component.renderHeight;
		ViewUpdater.refresh(false);
		context.setClipRect(x, y, x + component.renderWidth, y + component.renderHeight);
		MapRegion.drawView(context);
		PixelRenderer2.updateWidgets(x, y, (byte) -29, context, MapRegion.renderView(context));
	}
}
