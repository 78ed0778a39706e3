/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class FernNimbus {
	static int writeCounter;
	static int growCounter;
	static int bindCounter;
	static int extractCounter;
	static int decodeCounter;
	static int tickCounter;
	static int hashCounter;
	static int zoomCounter;
	static int flushCounter;
	static int sendAltCounter;
	static int encodeCounter;
	static int validateValue;
}
