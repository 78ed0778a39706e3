/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class UmberLinden {
	static int applyCounter;
	static int buildCounter;
	static int emitCounter;
}
