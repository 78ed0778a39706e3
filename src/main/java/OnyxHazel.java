/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class OnyxHazel {
	static int growCounter;
	static int offsetCounter;
	static int lookupCounter;
	static int hashCounter;
	static int jumpCounter;
	static int insertCounter;
}
