/**
 * Applies the selection of the other version's in-game frame (AssetCache.processFrame): stores it
 * in SelectionState.selected, where MessageQueue.setSelection stores one that no frame takes.
 */
final class SelectionApplier {
	static final void apply(boolean check, int selection) {
		SelectionState.selected = selection;
	}
}
