/**
 * Holds call counters. Other files also use statics of this class that are not written yet.
 */
final class ShadeTable {
	// player position packets sent (GameTick.updateGameTick)
	static int count;
}
