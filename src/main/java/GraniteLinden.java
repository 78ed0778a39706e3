/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class GraniteLinden {
	static int openCounter;
	static int queryCounter;
	static int parseCounter;
}
