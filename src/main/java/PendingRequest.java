/**
 * Holds call counters that ParamTable.resetState zeroes, of a part of the program that is not in
 * these files. Other files use this name for statics of their own that are not joined here.
 */
final class PendingRequest {
	static int applyCounter;
	static int clearCounter;
	static int emitCounter;
	static int drawCounter;
	static int fetchCounter;
}
