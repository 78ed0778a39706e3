/**
 * The type of SceneUtil.tileCache, a reference its statics reset drops; no file sets it or reads
 * a member of it, so the type holds none.
 */
final class TileStore {
	/**
	 * The copy RenderSetup.copyTiles (the other version's, left out of the build) makes of the tiles
	 * it is given, ten slots longer; TileTypes.types holds each slot's type.
	 */
	static Tile[] tiles;
}
