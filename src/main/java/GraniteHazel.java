/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class GraniteHazel {
	static int grabCounter;
	static int applyCounter;
	static int notifyCounter;
	static int keepCounter;
	static int clearCounter;
	static int parseCounter;
	static int readCounter;
	static int joinCounter;
	static int emitCounter;
	static int fetchCounter;
	static int markCounter;
	static int loadCounter;
	static int drawCounter;
	static int initCounter;
}
