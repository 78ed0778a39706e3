/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class EmberSlate {
	static int fetchCounter;
	static int buildCounter;
	static int applyCounter;
	static int clearCounter;
	static int handleAltCounter;
}
