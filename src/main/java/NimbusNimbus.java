/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class NimbusNimbus {
	static int handleCounter;
	static int drawCounter;
	static int applyCounter;
	static short[] lookupTable;

	/**
	 * The statics reset of client.resetStatics (client.java's nn.a): drops the shared 256-entry table (nn.e) and the archive loaders (nn.i, homed in LocalizedText.caches). The code is not used.
	 */
	static final void clearTables(byte code) {
		lookupTable = null;
		LocalizedText.caches = null;
	}
}
