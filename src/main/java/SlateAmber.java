/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class SlateAmber {
	static int applyCounter;
	static int clearCounter;
	static int fetchCounter;
	static int handleCounter;
	static int emitCounter;
}
