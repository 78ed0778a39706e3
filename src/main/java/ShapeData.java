/**
 * The scene's tile overlay shapes, planes by mapWidth by mapHeight: TileDecoder.decodeTile fills them,
 * SpriteSequence hands them to TerrainTileBuilder.renderTile and drops each plane once built (made
 * by MapInit.init).
 */
final class ShapeData {
	static byte[][][] shapes;
}
