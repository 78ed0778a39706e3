/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class RavenKestrel {
	static int visitCounter;
	static int wrapCounter;
	static int applyBuildCounter;
	static int expandCounter;
}
