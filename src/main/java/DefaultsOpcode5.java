/**
 * Holder of a value only client.java's start uses: the list of opcode 5 of the defaults file
 * (client.decodeConfig in loading stage 40), unsigned shorts with 65535 stored as -1. No file in
 * these sources reads it yet.
 */
final class DefaultsOpcode5 {
	static int[] values;

	/**
	 * The statics reset of client.resetStatics: drops the opcode-5 list and archive 19, this class's other
	 * static (bt.D, homed in ResourceStore.archive). The code is not used.
	 */
	static final void clearStatics(int code) {
		values = null;
		ResourceStore.archive = null;
	}
}
