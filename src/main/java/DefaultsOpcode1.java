/**
 * Holder of a value only client.java's start uses: the six values of opcode 1 of the defaults
 * file (file 1 of the defaults archive, decoded by client.decodeConfig in loading stage 40). No
 * file in these sources reads them yet.
 */
final class DefaultsOpcode1 {
	static int[] values;

	/**
	 * The statics reset of client.resetStatics: drops the opcode-1 values. The code is not used.
	 */
	static final void clearStatics(int code) {
		values = null;
	}
}
