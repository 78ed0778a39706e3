/**
 * The plane of the zone that region-update packets address: the zone packets (CommandNode) set
 * it, and RenderHelper.dispatchEvent places ground items, locs, graphics, projectiles and sounds on
 * it.
 */
final class PlaneState {
	static int plane;
}
