/**
 * The roof areas' upper y bounds (TileMarks.areaMaxY as MinimapRenderer passes it) that
 * ImageCache.renderScene keeps for the frame it draws.
 */
final class BaseY {
	static int[] values;
}
