/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class Jasper {
	static int bindCounter;
	static int tickCounter;
	static int joinCounter;
	static int attachCounter;
	static int notifyCounter;
	static int validateCounter;
	static int openCounter;
}
