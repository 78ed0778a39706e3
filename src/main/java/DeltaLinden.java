/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class DeltaLinden {
	static int handleCounter;
	static int keepCounter;
	static int buildCounter;
	static int emitCounter;
	static int applyCounter;
	static int clearCounter;
}
