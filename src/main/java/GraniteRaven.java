/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class GraniteRaven {
	static int writeCounter;
	static int keepCounter;
	static int fetchCounter;
	static int readAltCounter;
	static int yieldCounter;
	static int drawCounter;
	static int emitCounter;
	static int parseCounter;
	static int updateCounter;
}
