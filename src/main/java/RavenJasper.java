/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class RavenJasper {
	static int extractCounter;
	static int queryCounter;
	static int openCounter;
	static int readCounter;
	static int parseCounter;
}
