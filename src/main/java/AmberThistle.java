/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class AmberThistle {
	static int fetchCounter;
	static int emitCounter;
	static int parseCounter;
	static int markCounter;
	static int buildCounter;
	static int queryCounter;
}
