/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class EmberHazel {
	static int offsetCounter;
	static int growCounter;
	static int jumpCounter;
	static int nextCounter;
	static int mergeCounter;
}
