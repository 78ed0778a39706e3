/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class NimbusOnyx {
	static int applyCounter;
	static int joinCounter;
	static int buildCounter;
	static int keepCounter;
}
