/**
 * Holds call counters of a part of the program that is not in these files; EntityDecoder2.resetState
 * zeroes them.
 */
final class FernSlate {
	static int mergeCounter;
	static int hashCounter;
	static int insertCounter;
	static int nextCounter;
}
