/**
 * The content type of the world-map component (client.java's co.i: WidgetRenderer draws it with
 * WorldMapRenderer.drawWorldMap, client.java takes its presses and drags). No file gives its
 * number: this project's own, 1402, the lowest free one among the content types 1400 to 1407 the
 * files use after the game view's 1401.
 */
final class WorldMapContent {
	static int worldMapType = 1402;
}
