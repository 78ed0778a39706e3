/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class Fern {
	static int keepCounter;
	static int fetchCounter;
	static int buildCounter;
	static int notifyCounter;
	static int grabCounter;
}
