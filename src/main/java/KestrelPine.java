/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class KestrelPine {
	static int markCounter;
	static int readCounter;
	static int initCounter;
}
