/*
 * Statics that only client.java uses (client.java's ie).
 */
final class StackedPairs {
	// The number of stacked-NPC pairs client.collectOverlaps has put in its two pair arrays.
	static int count;

	/**
	 * The statics reset of client.resetStatics: drops the table of component option replacements (ie.O,
	 * homed in MapLocation.overrides). The code is not used.
	 */
	static final void clearStatics(byte code) {
		MapLocation.overrides = null;
	}
}
