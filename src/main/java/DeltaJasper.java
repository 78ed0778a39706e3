/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class DeltaJasper {
	static int expandCounter;
	static int resetCounter;
	static int lookupCounter;
	static int killCounter;
	static int yankCounter;
	static int drawBuildCounter;
	static int pushCounter;
	static int unpackCounter;
	static int wrapCounter;
	static int fetchBuildCounter;
	static int sortCounter;
	static boolean active;
}
