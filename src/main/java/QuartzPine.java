/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class QuartzPine {
	static int lookupCounter;
	static int insertCounter;
	static int jumpCounter;
	static int nextCounter;
	static boolean ready;
}
