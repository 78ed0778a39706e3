/**
 * Allocates the per-plane tile arrays that loc placement fills when the map size changes
 * (SceneUtil.initMapArrays, beside TileSettings.flags): the occlusion bits are one byte per tile
 * on each plane, planes by width by height, and the floors and shapes of TerrainData, OverlayData,
 * ShapeData and RotationData.
 */
final class MapInit {

	static final void init(byte dummy, int height, int width, int planes) {
		OcclusionFlags.flags = new byte[planes][width][height];
		// the floors and shapes TileDecoder.decodeTile reads from the map squares
		TerrainData.underlays = new byte[planes][width][height];
		OverlayData.overlays = new byte[planes][width][height];
		ShapeData.shapes = new byte[planes][width][height];
		RotationData.rotations = new byte[planes][width][height];
		// the floor blending totals of the scene build (SpriteSequence), one per column
		BlendHue.totals = new int[height];
		BlendSaturation.totals = new int[height];
		BlendLightness.totals = new int[height];
		BlendHueWeight.totals = new int[height];
		BlendCount.totals = new int[height];
	}
}
