/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class VioletKestrel {
	static int hashCounter;
	static int resetCounter;
	static int lookupCounter;
	static int killCounter;
	static int testCounter;
	static int unpackCounter;
}
