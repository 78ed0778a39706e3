/**
 * Loads a root interface (CommandNode's root packet). CommandNode's WorldUpdate is ToolkitModel's
 * class (its WorldUpdate.setSprite is ToolkitModel.setSprite), so its packet type,
 * WorldUpdate.tileCache, is ToolkitModel.subInterfaceMovePacket.
 */
final class WorldUpdate {
	/**
	 * Loads root interface group rootId (CommandNode's root packet sets BaseScene.layerIndex to
	 * it) and starts its components' model animations from frame 0. The dummy is not used.
	 */
	static final void openRoot(int rootId, int dummy) {
		ToolkitModel.resetAnimations(rootId, 0);
	}
}
