/**
 * Holds one sprite group id, which loading stage 30 sets (ResourceLinks.setSpriteGroups).
 */
final class GameLoader {
	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into FormattedText.entries. */
	static int spriteGroup;
	// A reference Panel.resetState drops after a release; no file sets or reads it, so its type is
	// not known.
	static Object pendingData;
}
