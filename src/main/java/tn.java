/**
 * A class of the program that is not in these files (client.java's tn): the font count of loading
 * stage 60.
 */
final class tn {
	/**
	 * How many font files stage 60 waits for: Tile.countMatches counts the three font ids in the
	 * sprite archive and in the font archive. The dummy is not used.
	 */
	static final int a(byte dummy) {
		return 3 * 2;
	}

	/** The statics reset of client.resetStatics; this class has no statics to clear. The code is not used. */
	static final void a(int code) {
	}
}
