/**
 * A spot animation placed on a tile, as a node of GraphicList.entries (CommandNode and RenderHelper
 * queue each new SpriteSequence in one).
 */
final class Channel extends Node {
	SpriteSequence graphic;

	Channel(SpriteSequence graphic) {
		this.graphic = graphic;
	}
}
