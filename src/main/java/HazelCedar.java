/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class HazelCedar {
	static int notifyCounter;
	static int openCounter;
	static int parseCounter;
}
