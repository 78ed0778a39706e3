/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class UmberJasper {
	static int initCounter;
	static int fetchCounter;
	static int grabCounter;
	static int keepCounter;
	static int applyCounter;
	static int openCounter;
	static int clearCounter;
	static int drawCounter;
}
