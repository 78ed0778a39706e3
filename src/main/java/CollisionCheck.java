/**
 * One key of an ImageCache (SpriteCache, of the other version, calls it CacheSlot): the key's
 * index in entries and the frame slot that holds its rows. The pool keeps the slots from most to
 * least recently used. Other files use this name only as a holder of unrelated statics.
 */
final class CollisionCheck extends Node {
	// archive 13 (client.java rj.u)
	static Archive archive;
	// login reply: set when the account may use the browser's zap notice (LoginController writes it, CommandNode reads it)
	static boolean zapFlag;
	int entryIndex;
	int frameSlot;

	CollisionCheck(int entryIndex, int frameSlot) {
		this.entryIndex = entryIndex;
		this.frameSlot = frameSlot;
	}
}
