/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class UmberOnyx {
	static int hashCounter;
	static int killCounter;
	static int nextCounter;
	static int lookupCounter;
	static int growCounter;
	static int jumpCounter;
	static int mergeCounter;
}
