/**
 * Holds call counters that ParamTable.resetState zeroes, of a part of the program that is not in
 * these files. Other files use this name for statics of their own that are not joined here.
 */
final class TileRegistry {
	// The base-37 form of the account name of the last login (LoginController.runLoginStep).
	static long nameHash;
	static int notifyCounter;
	static int openCounter;
	static int zoomCounter;
	static int attachCounter;
	static int hashCounter;
	static int encodeCounter;
	static int tickCounter;
	static int checkCounter;
	static int flushCounter;
	static int initCounter;
	static int updateCounter;
	static int extractCounter;
	static int writeCounter;
	static int handleCounter;
	static int loadCounter;
	static int readCounter;
	static int joinCounter;
	static int sendCounter;
	static int validateCounter;
	static int queryCounter;
	static int bindCounter;
	static int offsetCounter;
}
