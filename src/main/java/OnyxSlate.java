/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class OnyxSlate {
	static int expandCounter;
	static int wrapCounter;
	static int buildBuildCounter;
	static int offsetCounter;
	static int nextCounter;
	static int visitCounter;
	static int initBuildCounter;
	static int mergeCounter;
	static int pushCounter;
	static int queueCounter;
	static int loadBuildCounter;
	static int grabBuildValue;
}
