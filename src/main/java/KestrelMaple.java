/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class KestrelMaple {
	static int grabCounter;
	static int parseCounter;
	static int queryCounter;
	static int emitCounter;
	static int joinCounter;
	static int markCounter;
	static int keepCounter;
}
