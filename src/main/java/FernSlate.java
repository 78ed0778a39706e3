/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class FernSlate {
	static int mergeCounter;
	static int hashCounter;
	static int insertCounter;
	static int nextCounter;
}
