/**
 * Holds one sprite group id (no file writes it: the loader that sets the stage-120 sprite group
 * ids is not in these files).
 */
final class GameLoader {
	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into FormattedText.entries. */
	static int spriteGroup;
	// A reference Panel.resetState drops after a release; no file sets or reads it, so its type is
	// not known.
	static Object pendingData;
}
