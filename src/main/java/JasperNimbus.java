/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class JasperNimbus {
	static int clearBuildAltCounter;
	static int killCounter;
	static int buildBuildCounter;
	static int unpackCounter;
	static int lookupCounter;
	static int wrapCounter;
	static int visitCounter;
	static int expandCounter;
	static int testCounter;
	static int mergeCounter;
}
