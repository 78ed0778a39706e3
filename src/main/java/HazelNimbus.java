/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class HazelNimbus {
	static int loadCounter;
	static int fetchCounter;
	static int keepCounter;
	static int clearCounter;
	static int emitCounter;
}
