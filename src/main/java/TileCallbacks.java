/**
 * What TerrainTileBuilder reports after each ground tile it builds: the number of tiles built, which
 * no file reads.
 */
final class TileCallbacks {
	static int built;

	/** A tile of the plane was built (or found to have no triangles). */
	static final void tileBuilt(int plane, int x, int y) {
		built++;
	}
}
