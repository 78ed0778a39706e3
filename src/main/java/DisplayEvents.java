/**
 * What follows a new toolkit (PanelWindow.createDisplay calls notifyChanged once the toolkit
 * StateManager.cachedModel is made and set up).
 */
final class DisplayEvents {
	static int changeCount;

	/**
	 * Makes the toolkit-bound caches anew (interface fonts and NPC models: HuffmanCodec.initCaches,
	 * as Panel.resetState does after a release) and the interface camera and model transform
	 * (Transforms.createFor). The dummy is accepted as callers pass it.
	 */
	static final void notifyChanged(byte dummy) {
		changeCount++;
		HuffmanCodec.initCaches(64, 64, -126);
		Transforms.createFor(StateManager.cachedModel);
	}
}
