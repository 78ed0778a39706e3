/**
 * Draws the world-map overview: the whole loaded area fitted into a component (content type
 * MapContent.mapType), kept to its proportions with the unused margin split on both sides, as
 * FormattedText.fitViewport maps a press in it back to the map.
 */
final class MapRenderer {
	static int drawCount;

	/**
	 * Loads the area around the player when none is (WorldMapLoader.load; until then the box stays
	 * black), sets MapRegion's view to the whole area within the fitted box and draws it
	 * (MapRegion.drawView, MapRegion.renderView). The last argument is a dummy.
	 */
	static final void drawMap(int x, SceneContext context, int height, int y, int width, int dummy) {
		drawCount++;
		context.fillRect(x, y, width, height, 0xff000000, 0);
		if (!WorldMapLoader.load(context) || MapRegion.regionWidth <= 0 || MapRegion.regionHeight <= 0) {
			return;
		}
		float ratio = (float) MapRegion.regionHeight / (float) MapRegion.regionWidth;
		int fitWidth = width;
		int fitHeight = height;
		if (ratio < (float) height / (float) width) {
			fitHeight = (int) (width * ratio);
		} else {
			fitWidth = (int) (height / ratio);
		}
		int left = x + (width - fitWidth) / 2;
		int top = y + (height - fitHeight) / 2;
		MapRegion.setView(MapRegion.regionBaseX, MapRegion.regionBaseY + MapRegion.regionHeight, MapRegion.regionBaseX + MapRegion.regionWidth, MapRegion.regionBaseY, left, top, left + fitWidth, top + fitHeight);
		context.setClipRect(left, top, left + fitWidth, top + fitHeight);
		MapRegion.drawView(context);
		MapRegion.renderView(context);
	}
}
