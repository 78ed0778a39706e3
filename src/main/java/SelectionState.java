/**
 * Holder of selection statics: MessageQueue.setSelection stores the selection here when no frame
 * takes it, and ObjectCleaner keeps the selected x here (-1 when cleared, else an x less the
 * viewport offset).
 */
final class SelectionState {
	static int selected;
	static int selectedX;
}
