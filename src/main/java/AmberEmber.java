/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class AmberEmber {
	static int queryCounter;
	static int validateCounter;
	static int readCounter;
	static int attachCounter;
	static int checkCounter;
}
