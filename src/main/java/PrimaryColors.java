/**
 * The first recolour table of player appearances: for each body colour slot, the colours that the
 * appearance's colour index picks (PlayerAppearance and ItemDefinition recolour
 * ModelCache3.shortBuffer[slot] to targets[slot][index]). client.java's start-up (b) sets it to one
 * of two tables by the game being played (ft.X there).
 */
final class PrimaryColors {
	static short[][] targets;

	/**
	 * The statics reset of client.resetStatics (client.java's ft.h): drops the recolour targets (ft.X). The code is not used.
	 */
	static final void clearTargets(int code) {
		targets = null;
	}
}
