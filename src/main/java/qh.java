/**
 * A class of the program that is not in these files (client.java's qh): K asks the next frame
 * (client.draw) for a full redraw; the frame clears it.
 */
final class qh {
	static boolean K;

	/** The statics reset of client.resetStatics; K is a flag, so there is nothing to drop. The code is not used. */
	static final void c(byte code) {
	}
}
