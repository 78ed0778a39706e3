/**
 * Holder of the model level EntityUpdater.applyState sets before it empties the cache it keeps
 * (SceneUtils.nodeList).
 */
final class InputState {
	static int keyCode;
	// The mode the other version's MenuPanel.resetUi sets to 1; nothing reads it.
	static int mode;
}
