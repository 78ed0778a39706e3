/**
 * A queued projectile: RenderHelper wraps each new Projectile in one and queues it, and
 * Library3D.updateSprites walks the queue, moving each on the current plane and dropping it once
 * its end cycle has passed.
 * The statics are the size of the scene in tiles, set by InputHandler.initWorld: the tile grids,
 * the height map and the point-light grid are sizeX by sizeY.
 */
final class MapBounds extends Node {
	static int sizeX;
	static int sizeY;
	/**
	 * Group id of a font that Tile.countMatches waits for in the font archive (13) and the sprite
	 * archive (8), beside GameThread.groupId. The font loader that sets it is not in these files.
	 */
	static int archiveKey;
	Projectile projectile;

	MapBounds(Projectile projectile) {
		this.projectile = projectile;
	}
}
