/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class FernBirch {
	static int queueCounter;
	static int testCounter;
	static int pushCounter;
	static int nextCounter;
	static int resetCounter;
	static int mergeCounter;
	static int unpackCounter;
	static int lookupCounter;
}
