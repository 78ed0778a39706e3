/**
 * Holds call counters that ParamTable.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class GroundRegistry {
	static int queryCounter;
	static int readCounter;
	// Set when a game session starts (ParamTable.resetState, on login); SceneController.applySettings consumes it once and then
	// applies the next scene settings at once (gate 0) instead of blending to them.
	static boolean needsRefresh;

	/**
	 * The orientation of a wall decoration that a loc change places (TerrainRenderer): its loc
	 * type and rotation packed as Flags.pack packs them. The dummy is not used.
	 */
	static final int lookup(int locType, int dummy, int rotation) {
		return Flags.pack(locType, rotation, -20999);
	}
}
