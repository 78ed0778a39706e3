/**
 * Readies a component of special content before WidgetRenderer.drawWidgets draws it: what such a
 * component shows (the game view, the minimap, the compass, the world map, the debug overlay, a
 * capture) changes from frame to frame, so its rectangle is marked for a redraw every frame.
 */
final class ContentHandler {
	static int prepareCount;

	/** The dummy is accepted as callers pass it (0). */
	static final void prepare(int dummy, CachedTile component) {
		prepareCount++;
		AudioResampler.markEntityDirty(component, 126);
	}
}
