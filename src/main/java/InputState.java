/**
 * Holder of the model level EntityUpdater.applyState sets before it empties the cache it keeps
 * (SceneUtils.nodeList).
 */
final class InputState {
	static int keyCode;
	/**
	 * The other version's input record of a frame (AssetCache.processFrame): InputProcessor.process
	 * notes in it the time of a frame with the mouse button held, hasInput tells whether one was
	 * noted since reset.
	 */
	static InputState current = new InputState();
	long inputTime;

	final boolean hasInput() {
		return inputTime != 0L;
	}

	final void reset() {
		inputTime = 0L;
	}
}
