/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class EmberRaven {
	static int killCounter;
	static int hashCounter;
	static int lookupCounter;
	static int mergeCounter;
	static int offsetCounter;
	static int growCounter;
}
