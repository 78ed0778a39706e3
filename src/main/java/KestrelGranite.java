/**
 * Holds call counters of a part of the program that is not in these files; EntityDecoder2.resetState
 * zeroes them.
 */
final class KestrelGranite {
	static int emitCounter;
	static int buildCounter;
	static int applyCounter;
	static int fetchAltCounter;
}
