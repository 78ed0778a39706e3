/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class DeltaEmber {
	static int grabCounter;
	static int clearCounter;
	static int handleCounter;
}
