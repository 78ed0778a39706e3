/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class QuartzBirch {
	static int insertCounter;
	static int unpackCounter;
	static int pushCounter;
	static int offsetCounter;
	static int growCounter;
	static int mergeCounter;
	static int jumpCounter;
	static int resetCounter;
}
