/** Holder of the call counter of EntityUpdater.refreshTiles (one per scene frame it draws). */
final class Lock {
	static int frameCount;
}
