/**
 * Holds the component content type of the scene viewport (client.java's hl.L): WidgetRenderer
 * draws a component of this content type with MinimapRenderer.drawMinimap, and client.java's input
 * pass builds the right-click menu over it.
 */
final class MinimapConfig {

	static int minimapType;

	// No file gives its number: this project's own, 1401, the lowest free one among the content types
	// 1400 to 1407 the files use (the small world's root interface has a game-view component of it).
	static {
		minimapType = 1401;
	}
}
