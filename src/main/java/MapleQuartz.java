/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class MapleQuartz {
	static int killCounter;
	static int notifyCounter;
	static int markCounter;
	static int nextCounter;
}
