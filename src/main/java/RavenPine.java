/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class RavenPine {
	static int checkCounter;
	static int yieldCounter;
	static int[] primaryValues = new int[25];
}
