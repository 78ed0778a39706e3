/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class Pine {
	static int drawCounter;
	static int grabCounter;
	static int handleCounter;
	static int applyCounter;
	static int emitCounter;
	static int fetchCounter;
}
