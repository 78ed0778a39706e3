/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class CedarBirch {
	static int resetCounter;
	static int killCounter;
	static int nextCounter;
	static int growCounter;
	static int pushCounter;
}
