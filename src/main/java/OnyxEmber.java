/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class OnyxEmber {
	static int offsetCounter;
	static int jumpCounter;
	static int mergeCounter;
	static int killCounter;
}
