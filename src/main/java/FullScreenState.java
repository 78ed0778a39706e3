/**
 * A class of the program that is not in these files (client.java's hn): q, the full-screen height
 * that a size change asks WindowMode.apply for (Transforms.fullScreenWidth the width; 0 keeps the screen's
 * own), and h, set while full screen is in use.
 */
final class FullScreenState {
	static int height;
	static boolean active;

	/** The statics reset of client.resetStatics; q and h are a number and a flag, so there is nothing to drop. The code is not used. */
	static final void clearStatics(byte code) {
	}
}
