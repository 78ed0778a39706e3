/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class BirchAmber {
	static int buildCounter;
	static int drawCounter;
	static int initAltCounter;
}
