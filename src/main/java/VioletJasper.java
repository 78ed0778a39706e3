/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class VioletJasper {
	static int mergeCounter;
	static int lookupCounter;
}
