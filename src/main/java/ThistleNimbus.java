/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class ThistleNimbus {
	static int fetchCounter;
	static int clearCounter;
	static int applyCounter;
	static int grabCounter;
}
