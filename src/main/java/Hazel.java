/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class Hazel {
	static int hashCounter;
	static int mergeCounter;
	static int nextCounter;
	static int queueCounter;
	static int resetCounter;
	static int offsetCounter;
	static int insertCounter;
}
