/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class EmberPine {
	static int grabCounter;
	static int handleCounter;
	static int buildCounter;
	static int initCounter;
	static int fetchCounter;
}
