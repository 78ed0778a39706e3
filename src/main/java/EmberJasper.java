/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class EmberJasper {
	static int drawCounter;
	static int applyCounter;
	static int clearCounter;
}
