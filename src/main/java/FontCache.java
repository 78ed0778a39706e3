/**
 * The interface fonts made for a toolkit (SceneRenderer3.fontCache): clear drops them, after a
 * temporary toolkit (PanelWindow.createDisplay) and in the cache prune (ClientActions). The int is a
 * dummy.
 */
final class FontCache {
	static final void clear(int dummy) {
		SceneRenderer3.fontCache.clearAll(-22032);
	}
}
