/**
 * The interface fonts made for a toolkit (ToolkitModel.fontCache): clear drops them, after a
 * temporary toolkit (PanelWindow.createDisplay) and in the cache prune (ClientActions). The int is a
 * dummy.
 */
final class FontCache {
	static final void clear(int dummy) {
		ToolkitModel.fontCache.clearAll(-22032);
	}
}
