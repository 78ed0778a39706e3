/**
 * Holds call counters that EntityDecoder2.resetState zeroes. Other files also use statics of this class that are not written yet.
 */
final class ScriptRunner {
	static int handleAltCounter;
	static int initAltCounter;
	static int keepAltCounter;
	static int markAltCounter;
	static int sendAltCounter;
	static int tickCounter;
	static int updateAltCounter;
	static int cmdSends;
	static int soundSends;
	static int varpSends;
	static int wsSends;
}
