/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class MapleBirch {
	static int nextCounter;
	static int expandCounter;
}
