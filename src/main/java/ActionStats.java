/**
 * Holder of a call counter that MapRegionLoader2.resetRenderState keeps here for the walk packet
 * it sends for chunk mode 1 (the one sent through Tile.minimapWalkPacket), and of the one ResourceCache keeps
 * (option6Count).
 */
final class ActionStats {
	static int counter;
	static int option6Count;
}
