/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class RavenBirch {
	static int emitCounter;
	static int clearCounter;
	static int grabCounter;
	static boolean pending;
}
