/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class MapleHazel {
	static int fetchCounter;
	static int emitCounter;
	static int drawCounter;
}
