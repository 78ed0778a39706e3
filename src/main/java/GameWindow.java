/**
 * A holder name (MapRegion's): the floor whose colour fills world-map tiles with no floor and no
 * loc, on every other 4-tile square of the checker (MapRegion.drawTiles); -1 for none, which reads
 * the "no floor" slot and leaves the fill black. No file sets another.
 */
final class GameWindow {
	static int backgroundFloor = -1;
}
