/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class VioletBirch {
	static int sortCounter;
	static int insertCounter;
	static int hashCounter;
	static int unpackCounter;
	static int resetCounter;
}
