/**
 * A class of the program that is not in these files (client.java's os).
 */
final class WindowFocus {
	/**
	 * States 10 and 30 call this when the toolkit reports that the window lost the focus (q) while
	 * full screen is in use (FullScreenState.active): it leaves full screen for a resizable window. The dummy is not
	 * used.
	 */
	static final void leaveFullScreen(int dummy) {
		WindowMode.apply(-1, 2, -1, -4, false);
	}

	/**
	 * The loading states (0 and 5) call this after each loading step; no file shows a static that
	 * it works on, so it does nothing here. The dummy is not used.
	 */
	static final void afterLoadingStep(int dummy) {
	}

	/** The statics reset of client.resetStatics; this class has no statics to clear. The code is not used. */
	static final void reset(byte code) {
	}
}
