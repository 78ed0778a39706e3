/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class DeltaPine {
	static int readCounter;
	static int keepCounter;
	static int openCounter;
	static int parseCounter;
	static int queryCounter;
	static int loadAltCounter;
}
