/**
 * Per-tile int grid of the map, MapBuilder.mapWidth by MapBuilder.mapHeight, that
 * SceneUtil.initMapArrays makes beside PacketBuffer.tables: for each tile the highest entity
 * priority covering it. client.java (still as mh.b) fills it in markEntityTiles and zeroes it in
 * clearTilePriorities.
 */
final class TileData {
	static int[][] values;
}
