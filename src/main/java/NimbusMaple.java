/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class NimbusMaple {
	static int growCounter;
	static int insertCounter;
	static int hashCounter;
}
