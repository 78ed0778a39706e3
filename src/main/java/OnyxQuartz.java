/**
 * Holds call counters of a part of the program that is not in these files; EntityDecoder2.resetState
 * zeroes them.
 */
final class OnyxQuartz {
	static int queryCounter;
	static int readCounter;
	static int parseCounter;
	static int encodeValue;
}
