/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class EmberNimbus {
	static int mergeCounter;
	static int hashCounter;
	static int pushCounter;
	static int zoomCounter;
	static int visitCounter;
	static int jumpCounter;
	static int growCounter;
	static int killCounter;
	static int decodeCounter;
	static int attachCounter;
	static int nextCounter;
	static int checkCounter;
	static int flushCounter;
	static int insertCounter;
	static int offsetCounter;
	static int encodeCounter;
	static int yieldCounter;
}
