/**
 * Where TerrainTileBuilder registers the ground effect of an overlay tile on plane 0 (the overlay's
 * effect id and its size in eighths). No file shows what takes the effects, so this only counts
 * them.
 */
final class TileEffects {
	static int registered;

	static final void register(int x, int y, int effectId, int size) {
		registered++;
	}
}
