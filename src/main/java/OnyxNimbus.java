/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class OnyxNimbus {
	static int queryCounter;
	static int sendCounter;
	static int readCounter;
	static int updateCounter;
	static int writeCounter;
}
