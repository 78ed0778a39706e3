/**
 * The scene's tile settings, one byte per tile on each of the four planes, mapWidth by mapHeight
 * (made by SceneUtil.initMapArrays). Bit 2 on plane 1 marks a bridge: the tile's layers are
 * shifted down one plane (MapTileProcessor.buildTileFaces) and route and height reads take the
 * plane above.
 */
final class TileSettings {
	static byte[][][] flags;
	static int walkOptionCount;
}
