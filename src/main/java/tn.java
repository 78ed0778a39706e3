/**
 * A class of the program that is not in these files (client.java's tn): the font count of loading
 * stage 60, and the last loading stage's step.
 */
final class tn {
	/**
	 * How many font files stage 60 waits for: Tile.countMatches counts the three font ids in the
	 * sprite archive and in the font archive. The dummy is not used.
	 */
	static final int a(byte dummy) {
		return 3 * 2;
	}

	/**
	 * Loading stage 180, the last: the loading is done, so the client goes to the title screen
	 * (state 10). The arguments are not used.
	 */
	static final void a(boolean flag, int dummy) {
		SceneCache.setState(false, 10);
	}

	/** The statics reset of client.d; this class has no statics to clear. The code is not used. */
	static final void a(int code) {
	}
}
