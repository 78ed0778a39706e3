/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class OnyxGranite {
	static int resetCounter;
	static int queueCounter;
	static int growCounter;
	static int sortCounter;
	static int hashCounter;
}
