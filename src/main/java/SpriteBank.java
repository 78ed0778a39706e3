/**
 * Holds one sprite array that NodeCache.loadArrays fills at loading stage 120; no file reads it
 * yet.
 */
final class SpriteBank {
	/** The frames of sprite group JobState.spriteGroup, one Bitmap each. */
	static Bitmap[] loadedSprites;
}
