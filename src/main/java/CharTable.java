/**
 * A holder name: the plane visibility tests of TerrainTileBuilder, SceneLocLoader and WidgetLayer
 * (TileVisibility's test under the names these files give it).
 */
final class CharTable {
	/** The roof areas' tops (TileMarks.areaTop as MinimapRenderer passes it) that ImageCache.renderScene keeps for the frame it draws. */
	static int[] table;

	/**
	 * A level NodeQueue.drawTiles leaves out when it merges a loc's model with its neighbours; -1,
	 * no level, until something sets it (no file does).
	 */
	static int excludedLevel = -1;

	/**
	 * Whether c is a letter or digit, the characters that text input and names take besides the
	 * listed punctuation (TextInputHandler, SpriteFrames.isSpecialChar). The int is a dummy.
	 */
	static final boolean contains(int dummy, char c) {
		return Character.isLetterOrDigit(c);
	}

	/** TileVisibility.isVisible (TerrainTileBuilder's name). */
	static final boolean isTileVisible(int x, int y, byte[][][] settings, byte dummy, int plane) {
		return TileVisibility.isVisible(x, y, settings, dummy, plane);
	}

	/** TileVisibility.isVisible (SceneLocLoader's name). */
	static final boolean isInArea(int x, int y, byte[][][] settings, byte dummy, int plane) {
		return TileVisibility.isVisible(x, y, settings, dummy, plane);
	}

	/**
	 * Whether tile (x, y) of level is seen from viewerPlane (WidgetLayer's minimap pass, which
	 * walks the levels for the player's plane). The dummy is not used.
	 */
	static final boolean isVisible(int x, int y, int viewerPlane, byte dummy, int level) {
		return TileVisibility.isSeen(x, y, TileSettings.flags, level, viewerPlane);
	}
}
