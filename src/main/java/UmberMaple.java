/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class UmberMaple {
	static int queueCounter;
	static int hashCounter;
	static int lookupCounter;
	static int nextCounter;
	static int mergeCounter;
}
