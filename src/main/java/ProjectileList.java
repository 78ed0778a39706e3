/**
 * The projectiles in flight (ProjectileQueue.entries in Library3D): RenderHelper queues each new
 * Projectile wrapped in a MapBounds node, and Library3D.updateSprites walks the list and drops
 * those whose end cycle has passed.
 */
final class ProjectileList {
	static NodeQueue entries = new NodeQueue();
}
