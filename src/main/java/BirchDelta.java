/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class BirchDelta {
	static int jumpCounter;
	static int growCounter;
	static int lookupCounter;
	static int hashCounter;
}
