/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class CedarJasper {
	static int parseAltCounter;
	static int notifyAltCounter;
	static int zoomCounter;
	static int extractCounter;
	static int queryCounter;
	static int yieldCounter;
	static int bindCounter;
	static int tickCounter;
	static int updateAltCounter;
	static int readAltCounter;
	static int writeAltCounter;
}
