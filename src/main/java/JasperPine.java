/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class JasperPine {
	static int bindCounter;
	static int offsetCounter;
	static int loadCounter;
	static int queryCounter;
	static int queueCounter;
	static int applyCounter;
	static int jumpCounter;
	static int fetchCounter;
	static int initCounter;
	static int mergeCounter;
	static int readCounter;
	static int keepCounter;
	static int pushCounter;
	static int wrapCounter;
}
