/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class FernThistle {
	static int resetCounter;
	static int offsetCounter;
	static int jumpCounter;
	static int nextCounter;
	static int growCounter;
	static int insertCounter;
	static int killCounter;
}
