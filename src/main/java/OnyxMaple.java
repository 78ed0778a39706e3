/**
 * Holds call counters of a part of the program that is not in these files; ParamTable.resetState
 * zeroes them.
 */
final class OnyxMaple {
	static int resetCounter;
	static int insertCounter;
	static int expandCounter;
	static int mergeCounter;
	static int unpackCounter;
	static int jumpCounter;
	static int queueCounter;
	static int lookupCounter;
	static int pushCounter;
	static int hashCounter;

	/**
	 * The reset ParamTable.resetState runs for a part of the program that is not in these files;
	 * no file gives that part a static, so it has nothing to clear. The argument is not used.
	 */
	static final void reset(int dummy) {
	}
}
