/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class ThistleIris {
	static int checkCounter;
	static int insertCounter;
	static int encodeCounter;
	static int writeCounter;
	static int updateCounter;
}
