/**
 * Holder of the user id that ClientHelper.reportError sends with an error report. No file sets
 * it, so reports carry 0.
 */
final class ClientSession {
	static long userId;
}
