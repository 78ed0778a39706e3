/**
 * Holder of RenderTables.table, one of the statics the other version's render-state reset
 * (TileRenderer.resetRenderState) drops; no file shows what it holds or what fills it.
 */
final class RenderTables {
	static Object table;
}
