/**
 * Holder of selection statics: MessageQueue.setSelection stores the selection here when no frame
 * takes it, and ObjectCleaner keeps the selected x here (-1 when cleared, else an x less the
 * viewport offset).
 */
final class SelectionState {
	static int selected;
	static int selectedX;
	// Option 9 packets ResourceCache.dispatchAction sent (a counter kept here by that file).
	static int option9Count;
}
