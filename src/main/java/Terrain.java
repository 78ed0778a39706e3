/**
 * Holds call counters that EntityDecoder2.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class Terrain {
	static int buildCounter;
	static int fetchCounter;

	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into LoginController.cachedSprites; its id is set by a loader that is not in these files. */
	static int spriteGroup;
}
