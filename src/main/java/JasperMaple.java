/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class JasperMaple {
	static int growCounter;
	static int offsetCounter;
	static int killCounter;
	static int insertCounter;
	static int mergeCounter;
	static int resetCounter;
	static int queueCounter;
}
