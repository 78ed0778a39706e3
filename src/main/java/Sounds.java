/**
 * Holder of a call counter that ClientHelper.buildMenu keeps for the Examine entry on a ground item.
 */
final class Sounds {
	static int itemExamineCount;

	/**
	 * The worker whose stop(int) the scene dispose (AnimationPlayer.clearCache) calls. GameThread is
	 * the only class with that method; its stop ends the loop only for 1 (the scene-draw pass,
	 * TaskSource, passes 1), so the dispose's -73 leaves it running. No file hands this holder a
	 * running worker, so it holds one that was never started.
	 */
	static GameThread player = new GameThread(null);
}
