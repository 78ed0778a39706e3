/**
 * A spot animation placed on a tile, as a node of GraphicList.entries (CommandNode and RenderHelper
 * queue each new SpriteSequence in one).
 */
final class Channel extends Node {
	SpriteSequence graphic;
	// The camera mode: 2 follows through TextRenderer.updateCamera and 3 runs the camera path
	// (GameTick), 4 turns the map with the camera yaw (CachedTile, ModelRenderer).
	static int mode;

	Channel(SpriteSequence graphic) {
		this.graphic = graphic;
	}
}
