/**
 * Holds the component content type of the scene viewport (client.java's hl.L): WidgetRenderer
 * draws a component of this content type with MinimapRenderer.drawMinimap, and client.java's input
 * pass builds the right-click menu over it.
 */
final class MinimapConfig {

	static int minimapType;
}
