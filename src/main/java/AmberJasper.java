/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class AmberJasper {
	static int applyCounter;
	static int grabCounter;
	static int clearCounter;
	static int handleCounter;
	static int emitCounter;
	static int drawCounter;
	static int initCounter;
}
