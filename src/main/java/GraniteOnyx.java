/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class GraniteOnyx {
	static int notifyCounter;
	static int fetchCounter;
	static int buildAltCounter;
	static int openCounter;
	static int queryCounter;
	static int readCounter;
	static int initCounter;
	static int grabCounter;
	static int parseCounter;
	static int joinCounter;
	static int drawCounter;
}
