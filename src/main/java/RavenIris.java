/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class RavenIris {
	static int clearCounter;
	static int applyCounter;
	static int fetchCounter;
	static int buildCounter;
}
