/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class Onyx {
	static int openCounter;
	static int joinCounter;
	static int parseCounter;
}
