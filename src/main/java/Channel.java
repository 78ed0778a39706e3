/**
 * A spot animation placed on a tile, as a node of GraphicList.entries (CommandNode and RenderHelper
 * queue each new SpriteSequence in one).
 */
final class Channel extends Node {
	SpriteSequence graphic;
	// The camera mode: 2 follows through TextRenderer.updateCamera and 3 runs the camera path
	// (GameTick), 4 turns the map with the camera yaw (CachedTile, ModelRenderer).
	static int mode;
	// A cache that GameThread.clearQueue clears under its own lock among the others
	// StateManager.update clears; no file shows what fills it.
	static ObjectCache queue = new ObjectCache(64);

	Channel(SpriteSequence graphic) {
		this.graphic = graphic;
	}
}
