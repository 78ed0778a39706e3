/**
 * Turns a position inside an 8x8 chunk by the chunk's rotation (0 to 3 quarter turns), as a region
 * built from copied chunks places them. The y counterpart for tiles is
 * TerrainDecorator.rotateCoordinate; the tile layout both follow is the one
 * MapRegionLoader2.decodeMapRegion spells out for its edge tiles: rotation 1 sends (x, y) to
 * (y, 7 - x), 2 to (7 - x, 7 - y) and 3 to (7 - y, x).
 */
final class Rotation {

	/**
	 * The rotated x of a tile or of a sizeX by sizeY object whose south-west tile is (x, y). An odd
	 * orientation turns the object, so its width and depth swap. The first argument is not used.
	 */
	static final int rotatedOffset(int dummy, int sizeY, int sizeX, int x, int rotation, int y, int orientation) {
		rotation &= 3;
		if ((orientation & 1) == 1) {
			int swap = sizeX;
			sizeX = sizeY;
			sizeY = swap;
		}
		if (rotation == 0) {
			return x;
		}
		if (rotation == 1) {
			return y;
		}
		if (rotation == 2) {
			return 7 - x - (sizeX - 1);
		}
		return 7 - y - (sizeY - 1);
	}

	/**
	 * The rotated x of a fine position (128 units a tile, 0 to 1023 inside the chunk). Fine
	 * positions are points, not cells, so they mirror across the chunk's 1024 units as
	 * TerrainTileBuilder mirrors tile vertices across 128: the centre of tile 0 (64) turned twice lands
	 * on the centre of tile 7 (960).
	 */
	static final int rotateFineX(int x, int rotation, int z) {
		rotation &= 3;
		if (rotation == 0) {
			return x;
		}
		if (rotation == 1) {
			return z;
		}
		if (rotation == 2) {
			return 1024 - x;
		}
		return 1024 - z;
	}

	/**
	 * The rotated z of a fine position, the partner of rotateFineX.
	 */
	static final int rotateFineZ(int rotation, int z, int x) {
		rotation &= 3;
		if (rotation == 0) {
			return z;
		}
		if (rotation == 1) {
			return 1024 - x;
		}
		if (rotation == 2) {
			return 1024 - z;
		}
		return x;
	}
}
