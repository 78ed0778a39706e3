/**
 * Holds call counters of a part of the program that is not in these files; EntityDecoder2.resetState
 * zeroes them.
 */
final class RavenJasper {
	static int extractCounter;
	static int queryCounter;
	static int openCounter;
	static int readCounter;
	static int parseCounter;
}
