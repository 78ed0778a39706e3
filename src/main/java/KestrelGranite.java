/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class KestrelGranite {
	/** A reference ParamTable.resetState drops; no file shows its type or sets it. */
	static Object current;
	static int emitCounter;
	static int buildCounter;
	static int applyCounter;
	static int fetchAltCounter;
}
