/**
 * A class of the program that is not in these files (client.java's hn): q, the full-screen height
 * that a size change asks eq.a for (Transforms.fullScreenWidth the width; 0 keeps the screen's
 * own), and h, set while full screen is in use.
 */
final class hn {
	static int q;
	static boolean h;

	/** The statics reset of client.resetStatics; q and h are a number and a flag, so there is nothing to drop. The code is not used. */
	static final void a(byte code) {
	}
}
