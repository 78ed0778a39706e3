/**
 * Holder of the focus y that ObjectCleaner.applyOffsets stores (a y less the viewport offset).
 */
final class FocusState {
	static int focusY;
}
