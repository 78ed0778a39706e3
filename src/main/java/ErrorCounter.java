/**
 * Holder of a call counter that ClientHelper.buildMenu keeps for a loc's option entries.
 */
final class ErrorCounter {
	static int objectOptionCount;
}
