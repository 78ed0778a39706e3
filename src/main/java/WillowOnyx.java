/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class WillowOnyx {
	static int clearCounter;
	static int buildCounter;
	static int drawCounter;
	static int updateCounter;
	static int sendCounter;
	static int queryCounter;
	static int tickCounter;
	static int loadCounter;
}
