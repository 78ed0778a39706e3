/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class EmberIris {
	static int tickCounter;
	static int readCounter;
	static int sendCounter;
}
