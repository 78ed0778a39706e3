/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class SlateQuartz {
	static int drawCalls;
	static int offsetCounter;
	static int resetCounter;
	static int yankCounter;
	static int wrapCounter;
	static int pushCounter;
	static int queueCounter;
	static int bindCounter;
	static int yieldCounter;
	static int checkCounter;
	static int visitCounter;
	static int sortCounter;
	static int zipCounter;
	static int testCounter;
	static int attachCounter;
}
