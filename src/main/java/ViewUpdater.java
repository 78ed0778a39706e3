/**
 * The world map's view (WorldMapCentre.setX, GameUtils and FormattedText refresh it after moving its centre,
 * WorldMapRenderer before each draw).
 */
final class ViewUpdater {
	/** The screen box of the world-map component drawn last. */
	static int left;
	static int top;
	static int width;
	static int height;

	/**
	 * Sets MapRegion's view to the map units around the centre (ModelCache3.mapCentreX/Y, region
	 * local) that the last drawn world-map component shows at MapRegion.zoom: a pixel is 2 / zoom
	 * map units, as client.java's map click counts them. Nothing happens before the map has
	 * been drawn once. The flag is not used.
	 */
	static final void refresh(boolean flag) {
		if (width <= 0 || height <= 0 || MapRegion.zoom <= 0.0F)
			return;
		int halfWidth = Math.max(1, (int) (width / MapRegion.zoom));
		int halfHeight = Math.max(1, (int) (height / MapRegion.zoom));
		int centreX = MapRegion.regionBaseX + ModelCache3.mapCentreX;
		int centreZ = MapRegion.regionBaseY + ModelCache3.mapCentreY;
		MapRegion.setView(centreX - halfWidth, centreZ + halfHeight, centreX + halfWidth, centreZ - halfHeight, left, top, left + width, top + height);
	}

	/** refresh as WidgetDefinition.updateCoordinates calls it; the argument is a dummy. */
	static final void refresh(int dummy) {
		refresh(false);
	}
}
