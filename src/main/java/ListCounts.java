/**
 * Size of the ignore list that CommandNode reads from the server (names, display names and
 * previous names stand in parallel arrays of 100).
 */
final class ListCounts {
	static int entryCount;
}
