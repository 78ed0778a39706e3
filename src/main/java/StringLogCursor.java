/**
 * How many client string changes have been recorded in StringLog.entries so far; an interface
 * compares it with its own last-seen count (CachedTile.lastClientStringChange).
 */
final class StringLogCursor {
	static int position;
}
