/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class Granite {
	static int lookupCounter;
	static int mergeCounter;
	static int pushCounter;
	static int resetCounter;
	static int offsetCounter;
}
