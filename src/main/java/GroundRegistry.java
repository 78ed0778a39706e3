/**
 * Holds call counters that EntityDecoder2.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class GroundRegistry {
	static int queryCounter;
	static int readCounter;
	// Set when a game session starts (EntityDecoder2.resetState, on login); SceneController.applySettings consumes it once and then
	// applies the next scene settings at once (gate 0) instead of blending to them.
	static boolean needsRefresh;
}
