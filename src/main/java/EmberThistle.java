/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class EmberThistle {
	static int expandCounter;
	static int queueCounter;
	static int nextCounter;
	static int zipCounter;
	static int pushCounter;
	static int applyBuildCounter;
	static int insertCounter;
	static int mergeCounter;
	static int yankCounter;
	static int jumpCounter;
	static int fetchBuildValue;
}
