/**
 * Holder of the incoming packet type that callers name under WorldUpdate. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class WorldUpdate {
	/** A sub-interface moved to another component (CommandNode.processAction). */
	static ClientActions tileCache = new ClientActions(3, 10);

	/**
	 * Loads root interface group rootId (CommandNode's root packet sets BaseScene.layerIndex to
	 * it). The dummy is not used.
	 */
	static final void openRoot(int rootId, int dummy) {
		Library3D.ensureLoaded(-1, rootId);
	}
}
