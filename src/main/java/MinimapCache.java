/**
 * What WidgetLayer.renderMinimap clears before it collects the minimap's icons. No file shows a
 * static that belongs to it, so the clear has nothing to drop.
 */
final class MinimapCache {
	static final void clear(byte dummy) {
	}
}
