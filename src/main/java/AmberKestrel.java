/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class AmberKestrel {
	static int buildCounter;
	static int drawCounter;
	static int applyCounter;
	static int emitCounter;
	static int grabCounter;
	static int clearCounter;
	static int handleCounter;
	static int loadCounter;
}
