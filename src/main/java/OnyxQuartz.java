/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class OnyxQuartz {
	static int queryCounter;
	static int readCounter;
	static int parseCounter;
	static int encodeValue;
}
