/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class IrisCedar {
	static int offsetCounter;
	static int hashCounter;
	static int resetCounter;
	static int pushCounter;
}
