/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class VioletAmber {
	static int applyBuildCounter;
	static int queueCounter;
	static int zipCounter;
	static int unpackCounter;
	static int growCounter;
	static int mergeCounter;
	static int testCounter;
}
