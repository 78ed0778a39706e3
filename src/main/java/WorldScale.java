/**
 * Tile size as a power of two: a tile is 1 << shift world units wide (InputHandler.initWorld).
 */
final class WorldScale {
	static int shift;
	// 1 << shift, the width of one tile in world units.
	static int tileSize;
}
