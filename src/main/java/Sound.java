/**
 * Holds call counters that EntityDecoder2.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class Sound {
	static int applyCounter;
	static int buildCounter;
	static int drawCounter;
	static int emitCounter;
}
