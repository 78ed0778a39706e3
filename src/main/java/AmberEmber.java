/**
 * Holds call counters of a part of the program that is not in these files; EntityDecoder2.resetState
 * zeroes them.
 */
final class AmberEmber {
	static int queryCounter;
	static int validateCounter;
	static int readCounter;
	static int attachCounter;
	static int checkCounter;
}
