/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class HazelEmber {
	static int parseCounter;
	static int yieldCounter;
	static int notifyCounter;
	static int sendCounter;
	static int grabCounter;
	static int joinCounter;
}
