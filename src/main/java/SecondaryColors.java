/**
 * The second recolour table of player appearances: for each body colour slot, the colours that the
 * appearance's colour index picks (PlayerAppearance and ItemDefinition recolour
 * LoadingScreen.palette[slot] to targets[slot][index]). client.java's start-up (b) sets it to one of
 * two tables by the game being played (bg.d there).
 */
final class SecondaryColors {
	static short[][] targets;

	/**
	 * The statics reset of client.resetStatics (client.java's bg.b): drops the recolour targets (bg.d). The code is not used.
	 */
	static final void clearTargets(int code) {
		targets = null;
	}

	/**
	 * The window mode in use (client.java's bg.a): 1 a window of the start's size, 2 a resizable
	 * window, 3 full screen; WindowMode.apply sets it. The dummy is not used.
	 */
	static final int windowMode(byte dummy) {
		return WindowMode.windowMode;
	}
}
