/**
 * A class of the program that is not in these files (client.java's fq): which mouse presses a
 * tick keeps as SceneUtil.spriteCache.
 */
final class MousePressFilter {
	/**
	 * Whether a press of this button is kept: a press of any of the mouse's three buttons (0 left,
	 * 1 right, 2 middle; -1, a move or release, goes elsewhere). The dummy is not used.
	 */
	static final boolean accepts(int button, byte dummy) {
		return button >= 0 && button <= 2;
	}

	/** The statics reset of client.resetStatics; this class has no statics to clear. The code is not used. */
	static final void clearStatics(int code) {
	}
}
