/**
 * A class of the program that is not in these files (client.java's qh): requested asks the next frame
 * (client.draw) for a full redraw; the frame clears it.
 */
final class FullRedraw {
	static boolean requested;

	/** The statics reset of client.resetStatics; requested is a flag, so there is nothing to drop. The code is not used. */
	static final void reset(byte code) {
	}
}
