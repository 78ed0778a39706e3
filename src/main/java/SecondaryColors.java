/**
 * The second recolour table of player appearances: for each body colour slot, the colours that the
 * appearance's colour index picks (ModelLoader2 and ObjectDefinition2 recolour
 * LoadingScreen.palette[slot] to targets[slot][index]). client.java's start-up (b) sets it to one of
 * two tables by the game being played (bg.d there).
 */
final class SecondaryColors {
	static short[][] targets;

	/**
	 * The statics reset of client.d (client.java's bg.b): drops the recolour targets (bg.d). The code is not used.
	 */
	static final void clearTargets(int code) {
		targets = null;
	}
}
