/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class OnyxIris {
	static int handleCounter;
	static int emitCounter;
	static int applyCounter;
}
