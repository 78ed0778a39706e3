/**
 * How many inventory changes have been recorded in ChangeLog.changed so far; an interface
 * compares it with its own last-seen count (CachedTile.lastInventoryChange).
 */
final class ChangeCounter {
	static int count;
}
