/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class WillowCedar {
	static int handleCounter;
	static int clearCounter;
	static int drawCounter;
	static int applyCounter;
	static int emitValue;
}
