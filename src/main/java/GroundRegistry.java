/**
 * Holds call counters that EntityDecoder2.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class GroundRegistry {
	static int queryCounter;
	static int readCounter;
	static boolean needsRefresh;
}
