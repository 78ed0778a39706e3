/**
 * Holder of a call counter that MapRegionLoader2.resetRenderState keeps here for the walk packet
 * it sends for chunk mode 1 (the one sent through Tile.pool).
 */
final class ActionStats {
	static int counter;
}
