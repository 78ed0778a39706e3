/**
 * Holds one sprite group id, which loading stage 30 sets (ResourceLinks.setSpriteGroups).
 */
final class JobState {
	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into SpriteBank.loadedSprites. */
	static int spriteGroup;
}
