/**
 * Holder of the input mode: MessageQueue.setSelection passes the selection through the active
 * frame while it is 0.
 */
final class InputMode {
	static int mode;
}
