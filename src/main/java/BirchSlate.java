/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class BirchSlate {
	static int openAltCounter;
	static int initAltCounter;
	static int markAltCounter;
	static int sendAltCounter;
}
