/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class VioletGranite {
	static int yankCounter;
	static int zipCounter;
	static int visitCounter;
	static int wrapCounter;
	static int expandCounter;
}
