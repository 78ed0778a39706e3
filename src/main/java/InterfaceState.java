/**
 * A holder name: call counters of a part of the program that is not in these files, which
 * ParamTable.resetState zeroes, and the index MapConfig.updateFlags drops.
 */
final class InterfaceState {
	// The index MapConfig.updateFlags sets to -1; no file reads it.
	static int lastIndex;
	static int attachCounter;
	static int checkCounter;
	static int decodeCounter;
	static int encodeCounter;
	static int extractCounter;
	static int growCounter;
	static int insertCounter;
	static int killCounter;
	static int mergeCounter;
	static int nextCounter;
	static int offsetCounter;
	static int pushCounter;
	static int queueCounter;
	static int sortCounter;
	static int testCounter;
	static int validateCounter;
	static int yieldCounter;

	// set by ClientState.initLayout (which has no caller in these files); nothing reads it yet
	static int scrollOffset;
}
