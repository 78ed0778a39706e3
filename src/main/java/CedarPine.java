/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class CedarPine {
	static int applyCounter;
	static int fetchCounter;
	static int clearCounter;
	static int emitCounter;
	static int[] secondaryValues = new int[25];
}
