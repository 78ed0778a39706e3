/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class HazelMaple {
	static int visitCounter;
	static int applyBuildCounter;
	static int zipCounter;
	static int buildBuildCounter;
	static int wrapCounter;
	static int clearBuildAltCounter;
}
