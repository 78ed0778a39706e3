/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class Iris {
	static int buildAltCounter;
	static int applyCounter;
	static int clearCounter;
	static int emitValue;
}
