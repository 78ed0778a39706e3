/**
 * Holder of the count of tiles RenderSetup.copyTiles (the other version's, left out of the build)
 * last copied into TileStore.tiles.
 */
final class TileCounter {
	static int count;
}
