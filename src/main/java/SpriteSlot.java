/**
 * Holds one sprite that NodeCache.loadArrays sets at loading stage 120; no file reads it yet.
 */
final class SpriteSlot {
	/** The first frame of sprite group LayerRenderer.frameCount. */
	static Bitmap loadedSprite;
}
