/**
 * Holder of the right clip bound of the line grid that FormattedText.drawLine writes
 * (SceneRenderer3.tileHeights): ClanMessages.drawClipped and MapLoader2.routeDraw test x
 * against [MapTile.bound, limit] and y against [ClientState.charCount, ClipMinY.minY].
 */
final class Camera2 {
	/** Largest x inside the clip (ClientHelper calls it Camera2.upperBound). */
	static int limit;
}
