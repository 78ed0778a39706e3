/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class Violet {
	static int validateCounter;
	static int hashCounter;
	static int yieldCounter;
	static int lookupCounter;
	static int killCounter;
	static int checkCounter;
	static int growCounter;
	static int updateCounter;
	static int jumpCounter;
	static int bindCounter;
	static int tickCounter;
	static int encodeCounter;
	static int attachCounter;
	static int insertCounter;
	static int zoomCounter;
	static int flushCounter;
}
