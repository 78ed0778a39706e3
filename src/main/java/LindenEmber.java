/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class LindenEmber {
	static int drawCounter;
	static int fetchCounter;
}
