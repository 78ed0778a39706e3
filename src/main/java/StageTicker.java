/**
 * Holder of the camera tick that the other version's in-game frame (AssetCache.processFrame) runs
 * in camera modes 1 and 5. No main-version file sets either mode and no file shows what the tick
 * moves, so it keeps the frame times it is given, added up.
 */
final class StageTicker {
	static long elapsed;

	static final void tick(int check, long time) {
		elapsed += time;
	}
}
