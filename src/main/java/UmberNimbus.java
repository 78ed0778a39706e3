/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class UmberNimbus {
	static int hashCounter;
	static int jumpCounter;
	static int killCounter;
	static int lookupCounter;
}
