/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class WillowMaple {
	static int grabCounter;
	static int fetchCounter;
	static int buildCounter;
	static int markAltCounter;
	static int applyCounter;
	static int handleCounter;

	/**
	 * The reset ParamTable.resetState runs for a part of the program that is not in these files;
	 * no file gives that part a static, so it has nothing to clear. The argument is not used.
	 */
	static final void reset(int dummy) {
	}
}
