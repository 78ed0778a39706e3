/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class NimbusHazel {
	static int polls;
	static int accesses;
	static int skipped;
	static int requests;
	static int lookups;
	static int ticks;
	static int handleCounter;
	static int queryCounter;
	static int tickCounter;
	static int extractCounter;
	static int decodeCounter;
	static int parseCounter;
	static int loadCounter;
	static int writeCounter;
	static int openCounter;
	static int sendCounter;
	// The cursor of each of the 8 player right-click options; -1 when the slot has none.
	static int[] slotIds = new int[8];
}
