/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class MapleMaple {
	static int unpackCounter;
	static int queueCounter;
	static int expandCounter;
	static int mergeCounter;
	static int lookupCounter;
	static int offsetCounter;
}
