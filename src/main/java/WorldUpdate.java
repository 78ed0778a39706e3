/**
 * Loads a root interface (CommandNode's root packet). CommandNode's WorldUpdate is SceneRenderer3's
 * class (its WorldUpdate.setSprite is SceneRenderer3.setSprite), so its packet type,
 * WorldUpdate.tileCache, is SceneRenderer3.subInterfaceMovePacket.
 */
final class WorldUpdate {
	/**
	 * Loads root interface group rootId (CommandNode's root packet sets BaseScene.layerIndex to
	 * it) and starts its components' model animations from frame 0. The dummy is not used.
	 */
	static final void openRoot(int rootId, int dummy) {
		SceneRenderer3.resetAnimations(rootId, 0);
	}
}
