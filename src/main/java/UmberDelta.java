/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class UmberDelta {
	static int emitCounter;
	static int applyCounter;
	static int grabCounter;
	static int clearCounter;
	static int buildCounter;
	static int handleCounter;
	static int drawCounter;
}
