/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class AmberFern {
	static int killCounter;
	static int mergeCounter;
	static int insertCounter;
	static int growCounter;
}
