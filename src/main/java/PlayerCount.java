/**
 * Holds call counters that ParamTable.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class PlayerCount {
	static int buildCounter;
	// mouse click packets sent (GameTick.updateGameTick)
	static int count;
	// Set once BaseScene.loadSprites has built the title background and logo.
	static boolean spritesLoaded;
}
