/**
 * Per-tile int grid of the map, MapBuilder.mapWidth by MapBuilder.mapHeight, that
 * SceneUtil.initMapArrays makes beside PacketBuffer.tables: for each tile the highest entity
 * priority covering it. client.java (still as mh.b) fills it in markEntityTiles and zeroes it in
 * clearTilePriorities.
 */
final class TileData {
	static int[][] values;

	/**
	 * Whether an entity of this priority may be drawn over its whole footprint minX..maxX,
	 * minY..maxY (client.java's es.a, for entities larger than one tile): it must hold the top
	 * priority of every tile, and no tile may still count another entity tied with it there
	 * (PacketBuffer.tables above 1), the rule client.java applies to a one-tile entity. On false
	 * client.java gives up the entity's share of the tiles it tops. client.java passes -2 third.
	 */
	static final boolean topsFootprint(int maxX, int minX, int dummy, int maxY, int priority, int minY) {
		for (int tileX = minX; tileX <= maxX; tileX++) {
			for (int tileY = minY; tileY <= maxY; tileY++) {
				if (values[tileX][tileY] != priority || PacketBuffer.tables[tileX][tileY] > 1) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's mh.a): drops the grid. The code is not used.
	 */
	static final void clearValues(int code) {
		values = null;
	}
}
