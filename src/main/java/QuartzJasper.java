/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class QuartzJasper {
	static int grabCounter;
	static int applyCounter;
	static int buildCounter;
	static int emitCounter;
	static int drawCounter;
}
