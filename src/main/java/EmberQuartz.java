/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class EmberQuartz {
	static int buildAltCounter;
	static int joinAltCounter;
	static int validateCounter;
	static int openCounter;
	static int initCounter;
	static int sendCounter;
}
