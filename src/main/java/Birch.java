/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class Birch {
	static int emitCounter;
	static int buildValue;
	static int drawValue;
}
