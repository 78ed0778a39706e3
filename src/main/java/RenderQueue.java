/**
 * Holder of RenderQueue.queue, one of the statics the other version's render-state reset
 * (TileRenderer.resetRenderState) drops; no file shows what it holds or what fills it.
 */
final class RenderQueue {
	static Object queue;
}
