/**
 * Holds call counters of a part of the program that is not in these files; EntityDecoder2.resetState
 * zeroes them.
 */
final class WillowMaple {
	static int grabCounter;
	static int fetchCounter;
	static int buildCounter;
	static int markAltCounter;
	static int applyCounter;
	static int handleCounter;
}
