/**
 * Holds one sprite group id, which loading stage 30 sets (ResourceLinks.setSpriteGroups).
 */
final class SpriteGroupKeys {
	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into RenderUtil.spriteArray. */
	static int spriteGroup;
}
