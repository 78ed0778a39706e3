/**
 * Marks the frame for a redraw while the console is open: TextInputHandler.processInput calls it
 * once per tick, after moving the console's stars, so that every interface rectangle under the
 * console is drawn again (BaseScene.visitedFlags) before the console is drawn over it.
 */
final class FrameUpdater {
	static int updateCount;

	/** The dummy is accepted as callers pass it. */
	static final void update(byte dummy) {
		updateCount++;
		for (int i = 0; i < BaseScene.rectCount; i++) {
			BaseScene.visitedFlags[i] = true;
		}
	}
}
