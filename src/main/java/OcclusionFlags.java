/**
 * Per tile and plane, the occlusion bits that loc placement sets (SceneLocLoader.placeLocation:
 * 1 for a wall along x, 2 for a wall along y, 4 for a solid object) and that
 * MapTileProcessor.buildTileFaces merges into occluder boxes, clearing the bits it used.
 */
final class OcclusionFlags {
	static byte[][][] flags;
}
