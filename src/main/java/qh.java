/**
 * A class of the program that is not in these files (client.java's qh): K asks the next frame
 * (client.d(byte)) for a full redraw; the frame clears it.
 */
final class qh {
	static boolean K;

	/** The statics reset of client.d; K is a flag, so there is nothing to drop. The code is not used. */
	static final void c(byte code) {
	}
}
