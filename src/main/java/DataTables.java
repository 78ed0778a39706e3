/**
 * The number of levels of each of the 25 skills, which bounds CommandNode's level count. No file
 * fills it, so it stays 0 and every skill counts as level 1.
 */
final class DataTables {
	static int[] tierCounts = new int[25];
}
