/**
 * Holder of the type of each slot of TileStore.tiles, which RenderSetup.copyTiles (the other
 * version's, left out of the build) fills: each copied tile's own type, then 12 for the spare slots.
 */
final class TileTypes {
	static int[] types;
}
