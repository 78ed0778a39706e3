/**
 * A class of the program that is not in these files (client.java's n): while queueHandlers is set,
 * client.processWidgets queues each component's dialog-abort handler; no file sets it.
 */
final class DialogAbort {
	static boolean queueHandlers;

	/** The statics reset of client.resetStatics; queueHandlers is a flag, so there is nothing to drop. The code is not used. */
	static final void reset(int code) {
	}
}
