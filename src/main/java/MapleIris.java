/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class MapleIris {
	static int testCounter;
	static int zipCounter;
	static int sortCounter;
	static int visitCounter;
	static int expandCounter;
	static int unpackCounter;
	static int applyBuildValue;
}
