/**
 * The type of SceneUtil.tileCache, a reference its statics reset drops; no file sets it or reads
 * a member of it, so the type holds none.
 */
final class TileStore {
}
