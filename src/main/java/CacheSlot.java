/**
 * One key of an ImageCache (SpriteCache in the other version): the key's index in entries and the
 * frame slot that holds its rows. The pool keeps the slots from most to least recently used.
 */
final class CacheSlot extends Node {
	int entryIndex;
	int frameSlot;

	CacheSlot(int entryIndex, int frameSlot) {
		this.entryIndex = entryIndex;
		this.frameSlot = frameSlot;
	}
}
