/**
 * Holds call counters that ParamTable.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class Terrain {
	static int buildCounter;
	static int fetchCounter;

	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into LoginController.cachedSprites; loading stage 30 sets its id (ResourceLinks.setSpriteGroups). */
	static int spriteGroup;
}
