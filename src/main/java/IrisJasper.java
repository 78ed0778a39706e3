/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class IrisJasper {
	static int resetCounter;
	static int queueCounter;
	static int testCounter;
	static int lookupCounter;
	static int visitCounter;
}
