/**
 * A class of the program that is not in these files (client.java's en): W, tested by
 * client.processWidgets before it drops the dragged component; no file sets it, so it stays 0.
 */
final class en {
	static int W;

	/** The statics reset of client.resetStatics; W is a number, so there is nothing to drop. The code is not used. */
	static final void g(int code) {
	}
}
