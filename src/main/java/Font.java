/**
 * The type of ColorPalette.activeFrame, a component of the other version that only MessageQueue
 * (left out of the build) calls; nothing in the build makes one, and ColorPalette only clears it.
 */
final class Font {

	/**
	 * The frame takes a selection (MessageQueue.setSelection while InputMode.mode is 0): it is
	 * stored as AssetCache.processFrame stores the frame's own, through SelectionApplier.
	 */
	final void select(int selection, boolean check) {
		SelectionApplier.apply(check, selection);
	}
}
