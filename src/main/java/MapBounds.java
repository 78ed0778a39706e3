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
	Projectile projectile;

	MapBounds(Projectile projectile) {
		this.projectile = projectile;
	}
}
