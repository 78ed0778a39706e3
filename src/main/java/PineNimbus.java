/**
 * Holds call counters of a part of the program that is not in these files; EntityDecoder2.resetState
 * zeroes them.
 */
final class PineNimbus {
	static int applyCounter;
	static int buildCounter;
	static int drawCounter;
	static int emitCounter;
}
