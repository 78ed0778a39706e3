/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class OnyxKestrel {
	static int drawCounter;
	static int fetchCounter;
	static int keepCounter;
	static int initCounter;
	static int emitCounter;
	static int applyCounter;
	static int grabCounter;
}
