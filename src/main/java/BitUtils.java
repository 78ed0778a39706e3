final class BitUtils {
	static final int and(int value, int mask) {
		return value & mask;
	}

	/**
	 * Either flag: TerrainTileBuilder.renderTile merges a tile side's edge flag with the test of its
	 * corner shading flags.
	 */
	static final boolean or(boolean a, boolean b) {
		return a | b;
	}
}
