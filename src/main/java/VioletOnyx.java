/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class VioletOnyx {
	static int validateCounter;
	static int yieldCounter;
	static int queryCounter;
	static int attachCounter;
	static int openCounter;
	static int extractCounter;
	static int updateCounter;
	static int writeCounter;
	static int checkCounter;
	static int readCounter;
	static int tickCounter;
	static int bindCounter;
}
