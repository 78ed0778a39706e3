/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class EmberOnyx {
	static int insertCounter;
	static int jumpCounter;
	static int hashCounter;
}
