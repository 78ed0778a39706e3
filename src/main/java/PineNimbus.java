/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class PineNimbus {
	static int applyCounter;
	static int buildCounter;
	static int drawCounter;
	static int emitCounter;
}
