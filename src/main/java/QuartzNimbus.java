/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class QuartzNimbus {
	static int lookupCounter;
	static int killCounter;
	static int mergeCounter;
	static int resetCounter;
	static int offsetCounter;
	static int queueCounter;
}
