/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState zeroes them.
 */
final class CallCounters {
	/** The roof areas' lower y bounds (TileMarks.areaMinY as MinimapRenderer passes it) that ImageCache.renderScene keeps for the frame it draws. */
	static int[] depthMap;
	static int attachCounter;
	static int bindCounter;
	static int checkCounter;
	static int decodeCounter;
	static int encodeCounter;
	static int extractCounter;
	static int flushCounter;
	static int growCounter;
	static int hashCounter;
	static int jumpCounter;
	static int lookupCounter;
	static int mergeCounter;
	static int nextCounter;
	static int tickCounter;
	static int validateCounter;
	static int yieldCounter;
}
