/**
 * Holder of the right-click menu's colour for the row under the mouse (InputHandler.drawOverlay).
 * No file sets it; yellow, chosen so the row stands out from the others.
 */
final class ParticleState {
	static int highlight = 0xffff00;

	/**
	 * The second of the two per-tile values that TerrainTileBuilder hands the ground layer with a tile's
	 * height differences (HeightLayer.buildTileMesh, which neither toolkit uses); no file fills
	 * the grid, so every tile gives 0.
	 */
	static int[][] tileSamples;

	static final int sampleTile(int x, int y) {
		return tileSamples == null ? 0 : tileSamples[x][y];
	}
}
