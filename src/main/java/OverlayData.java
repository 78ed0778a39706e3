/**
 * The scene's tile overlay (floor) ids, planes by mapWidth by mapHeight: TileDecoder.decodeTile fills them,
 * SpriteSequence hands them to TerrainTileBuilder.renderTile and drops each plane once built (made
 * by MapInit.init).
 */
final class OverlayData {
	static byte[][][] overlays;
}
