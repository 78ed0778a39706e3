/**
 * Size of the scene in tiles, set by InputHandler.initWorld. The tile grids, the height map and
 * the point-light grid are sizeX by sizeY.
 */
final class MapBounds {
	static int sizeX;
	static int sizeY;
}
