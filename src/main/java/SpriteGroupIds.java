/**
 * Holds one sprite group id, which loading stage 30 sets (ResourceLinks.setSpriteGroups).
 */
final class SpriteGroupIds {
	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into SpriteArrays.loadedSprites. */
	static int spriteGroup;
}
