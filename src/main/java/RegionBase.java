/**
 * The x of the 8 by 8 tile zone that region-update packets address, in scene tiles: the zone
 * packets (CommandNode) set it, and RenderHelper.dispatchEvent adds each update's 3-bit x offset
 * to it. RegionOrigin.baseY is its y and PlaneState.plane its plane.
 */
final class RegionBase {
	static int baseX;
}
