/**
 * Holds call counters of a part of the program that is not in these files; EntityDecoder2.resetState
 * zeroes them.
 */
final class NimbusNimbus {
	static int handleCounter;
	static int drawCounter;
	static int applyCounter;
	static short[] lookupTable;
}
