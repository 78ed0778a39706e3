/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class QuartzHazel {
	static int growCounter;
	static int hashCounter;
	static int jumpCounter;
	static int insertCounter;
}
