/**
 * A class of the program that is not in these files (client.java's n): while Q is set,
 * client.processWidgets queues each component's dialog-abort handler; no file sets it.
 */
final class n {
	static boolean Q;

	/** The statics reset of client.resetStatics; Q is a flag, so there is nothing to drop. The code is not used. */
	static final void i(int code) {
	}
}
