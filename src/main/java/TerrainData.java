/**
 * The scene's tile underlay (floor) ids, planes by mapWidth by mapHeight: TileDecoder.decodeTile fills them,
 * SpriteSequence hands them to TerrainTileBuilder.renderTile and drops each plane once built (made
 * by MapInit.init).
 */
final class TerrainData {
	static byte[][][] underlays;
}
