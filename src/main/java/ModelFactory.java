/**
 * Holds call counters that EntityDecoder2.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class ModelFactory {
	static int clearCounter;
	static int emitCounter;
	static int initCounter;
	static int tickCounter;
	static int updateCounter;
}
