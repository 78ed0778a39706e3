/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class LindenCedar {
	static int insertCounter;
	static int resetCounter;
	static int pushCounter;
	static int offsetCounter;
	static int killCounter;
	static int hashCounter;
	static int nextCounter;
}
