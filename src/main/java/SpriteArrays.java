/**
 * Holds one sprite array that NodeCache.loadArrays fills at loading stage 120; no file reads it
 * yet.
 */
final class SpriteArrays {
	/** The frames of sprite group SpriteGroupIds.spriteGroup, one Bitmap each. */
	static Bitmap[] loadedSprites;
}
