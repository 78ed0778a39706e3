/**
 * The content type of the world-map overview component: WidgetRenderer draws the whole area in it
 * (MapRenderer.drawMap) and client.java moves the world map's centre to where it is pressed
 * (FormattedText.fitViewport). No file gives its number: this project's own, 1404, the next free
 * one among the content types 1400 to 1407 the files use.
 */
final class MapContent {
	static int mapType = 1404;
}
