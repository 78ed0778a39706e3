/**
 * The cache SpriteCache.resetStatic empties (the other version's render-state reset,
 * TileRenderer.resetRenderState); no file puts into it. 64 entries, the size most caches in the
 * files have.
 */
final class SceneQueue {
	static NodeCache pending = new NodeCache(64);
}
