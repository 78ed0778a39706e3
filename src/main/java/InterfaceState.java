/**
 * Holds call counters of a part of the program that is not in these files; EntityDecoder2.resetState
 * zeroes them.
 */
final class InterfaceState {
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
