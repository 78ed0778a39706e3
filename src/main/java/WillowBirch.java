/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class WillowBirch {
	static int buildCounter;
	static int applyAltCounter;
	static int fetchCounter;
	static int clearCounter;
	static int drawCounter;
}
