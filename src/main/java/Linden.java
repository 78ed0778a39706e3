/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class Linden {
	static int fetchCounter;
	static int notifyCounter;
	static int parseCounter;
	static int buildCounter;
	static int drawCounter;
}
