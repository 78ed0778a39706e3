/** Holder of the number of cells EntityUpdater.refreshTiles marked visible in the frame it draws last. */
final class Stats {
	static int cellCount;
}
