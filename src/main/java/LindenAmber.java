/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class LindenAmber {
	static int clearCounter;
	static int drawCounter;
	static int applyCounter;
}
