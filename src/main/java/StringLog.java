/**
 * The ring of the last 32 client string variables that changed (indexed by
 * StringLogCursor.position & 31): GameTick records each id it sets in StringStore.values, and
 * client.java fires the interface scripts whose watch list names one of them.
 */
final class StringLog {
	static int[] entries = new int[32];
}
