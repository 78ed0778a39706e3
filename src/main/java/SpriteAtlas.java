/**
 * Holds one sprite array that NodeCache.loadArrays fills at loading stage 120; no file reads it
 * yet.
 */
final class SpriteAtlas {
	/** The frames of sprite group WorldListState.sizeCount, one Bitmap each. */
	static Bitmap[] loadedSprites;
}
