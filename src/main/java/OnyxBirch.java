/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class OnyxBirch {
	static int drawCounter;
	static int keepAltCounter;
	static int handleCounter;
	static int clearBuildCounter;
	static int grabAltCounter;
	static int initAltCounter;
	static int joinCounter;
	static int fetchCounter;
	static int clearCounter;
	static int openAltCounter;
}
