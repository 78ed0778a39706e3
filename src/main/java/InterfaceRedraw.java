/**
 * A class of the program that is not in these files (client.java's k): asks for a full redraw of
 * the interfaces.
 */
final class InterfaceRedraw {
	/** Marks every component rectangle slot to be drawn again this frame. The dummy is not used. */
	static final void redrawAll(int dummy) {
		for (int slot = 0; slot < BaseScene.redrawFlags.length; slot++) {
			BaseScene.redrawFlags[slot] = true;
		}
	}

	/** The statics reset of client.resetStatics; this class has no statics to clear. The code is not used. */
	static final void clearStatics(int code) {
	}
}
