import java.awt.Frame;

/*
 * The full-screen window while the client runs full screen, else null (client.java's oe.Q).
 * client.java skips its frame and applet size check while it is set, leaves full screen when it
 * loses focus in states 10 and 30, and releases it on exit; CommandNode leaves full screen before
 * it opens a text document.
 */
final class Overlays {
	static Frame active;

	/**
	 * The statics reset of client.resetStatics (client.java's oe.a): drops the frame. The flag is not used.
	 */
	static final void clearActive(boolean code) {
		active = null;
	}
}
