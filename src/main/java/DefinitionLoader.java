/**
 * Holds call counters that EntityDecoder2.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class DefinitionLoader {
	static int drawCounter;
	static int emitCounter;
	static int fetchCounter;
	static int grabCounter;

	/** Frames of one sprite group, as NodeCache.loadArrays loads them at loading stage 120; no file reads them yet. */
	static Bitmap[] loadedSprites;
}
