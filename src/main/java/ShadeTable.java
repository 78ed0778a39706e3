/**
 * Holds call counters. Other files also use statics of this class that are not written yet.
 */
final class ShadeTable {
	// player position packets sent (GameTick.updateGameTick)
	static int count;
	// A table of RGB colours indexed by the 16-bit colour value: a point light (ToneOscillator)
	// takes its colour from it, or converts through ColorTables.shiftTable while it is null. No
	// file sets it.
	static int[] colours;
}
