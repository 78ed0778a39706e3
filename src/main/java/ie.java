/*
 * Statics that only client.java uses under this name.
 */
final class ie {
	// The number of stacked-NPC pairs client.collectOverlaps has put in its two pair arrays.
	static int Q;

	/**
	 * The statics reset of client.resetStatics: drops the table of component option replacements (ie.O,
	 * homed in MapLocation.overrides). The code is not used.
	 */
	static final void d(byte code) {
		MapLocation.overrides = null;
	}
}
