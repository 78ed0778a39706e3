/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class LindenFern {
	static int validateCounter;
	static int hashCounter;
	static int extractCounter;
	static int attachCounter;
	static int writeCounter;
	static int tickCounter;
	static int sendCounter;
	static int yieldCounter;
	static int readCounter;
}
