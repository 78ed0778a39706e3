/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class BirchFern {
	static int sendCounter;
	static int grabCounter;
	static int markCounter;
	static int extractCounter;
	static int fetchCounter;
	static int handleCounter;
}
