/**
 * Keeps the minimap image in step with the scene: WidgetRenderer.drawWidgets calls prepareScene
 * before it draws a minimap component (CachedTile.drawMinimap).
 */
final class SceneSetup {
	/** The scene base and plane the minimap image was last drawn for (-1: none yet). */
	static int drawnBaseX = -1;
	static int drawnBaseY = -1;
	static int drawnPlane = -1;
	static int prepareCount;

	/**
	 * Draws the minimap image (WidgetLayer.renderRegion) when there is none or the scene's base or
	 * plane has changed since; while the region's locs are not all loaded it tries again on the
	 * next call. The dummy is accepted as callers pass it.
	 */
	static final void prepareScene(byte dummy) {
		prepareCount++;
		if (MapLoader.regionTiles == null) {
			return;
		}
		if (Minimap.image != null && drawnBaseX == StaticObject.stateCount && drawnBaseY == MapBuilder.baseY && drawnPlane == HeightLayer.plane) {
			return;
		}
		if (WidgetLayer.renderRegion(HeightLayer.plane, -19308, StateManager.cachedModel)) {
			drawnBaseX = StaticObject.stateCount;
			drawnBaseY = MapBuilder.baseY;
			drawnPlane = HeightLayer.plane;
		}
	}
}
