/**
 * The spot animations placed on tiles by the region-update packets (CommandNode, RenderHelper), each
 * a Channel around its SpriteSequence.
 */
final class GraphicList {
	static NodeQueue entries = new NodeQueue();
}
