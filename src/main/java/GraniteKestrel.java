/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class GraniteKestrel {
	static int zoomCounter;
	static int openCounter;
	static int extractCounter;
	static int writeCounter;
	static int validateCounter;
	static int attachCounter;
	static int readCounter;
	static int tickCounter;
	static int sendCounter;
	static int parseCounter;
	static int checkCounter;
	static int bindCounter;
	static int decodeCounter;
}
