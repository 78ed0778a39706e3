/**
 * The ring of the last 32 inventory containers that changed (indexed by ChangeCounter.count &
 * 31): the packet reader (CommandNode) records each container id it updates, and client.java
 * fires the interface inventory-change scripts whose watch list names one of them.
 */
final class ChangeLog {
	static int[] changed = new int[32];

	/**
	 * The statics reset of client.resetStatics (client.java's ej.a): drops the ring of changed containers (ej.g). The code is not used.
	 */
	static final void clearChanges(int code) {
		changed = null;
	}
}
