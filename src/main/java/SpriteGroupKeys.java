/**
 * Holds one sprite group id (no file writes it: the loader that sets the stage-120 sprite group
 * ids is not in these files).
 */
final class SpriteGroupKeys {
	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into RenderUtil.spriteArray. */
	static int spriteGroup;
}
