/**
 * Holds one sprite group id, which loading stage 30 sets (ResourceLinks.setSpriteGroups).
 */
final class SpriteGroupRefs {
	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into ByteGrid.loadedSprites. */
	static int spriteGroup;
}
