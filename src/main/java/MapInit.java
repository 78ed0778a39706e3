/**
 * Allocates the per-plane tile arrays that loc placement fills when the map size changes
 * (SceneUtil.initMapArrays, beside TileSettings.flags): the occlusion bits are one byte per tile
 * on each plane, planes by width by height.
 */
final class MapInit {

	static final void init(byte dummy, int height, int width, int planes) {
		OcclusionFlags.flags = new byte[planes][width][height];
	}
}
