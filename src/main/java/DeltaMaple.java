/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class DeltaMaple {
	static int lookupCounter;
	static int queueCounter;
	static int zipCounter;
	static int resetCounter;
	static int offsetCounter;
	static int mergeCounter;
}
