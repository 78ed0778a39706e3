/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class CedarNimbus {
	static int readCounter;
	static int encodeCounter;
	static int queryCounter;
	static int yieldCounter;
	static int checkCounter;
	static int hashCounter;
}
