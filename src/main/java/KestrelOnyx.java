/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class KestrelOnyx {
	static int bindCounter;
	static int nextCounter;
	static int visitCounter;
	static int notifyBuildCounter;
	static int emitCounter;
	static int buildBuildCounter;
	static int openBuildCounter;
	static int clearBuildCounter;
	static int sendBuildCounter;
	static int queryCounter;
	static int parseCounter;
	static int fetchCounter;
	static int attachCounter;
	static int applyBuildCounter;
	static int killCounter;
	static int writeCounter;
	static int drawBuildCounter;
	static int zipCounter;
	static int validateBuildCounter;
}
