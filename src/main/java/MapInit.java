/**
 * Allocates the per-plane tile arrays that loc placement fills when the map size changes
 * (SceneUtil.initMapArrays, beside TileSettings.flags): the occlusion bits are one byte per tile
 * on each plane, planes by width + 1 by height + 1 (a wall on the last tile marks the next one,
 * and MapTileProcessor.buildTileFaces reads that far), and the floors and shapes of TerrainData,
 * OverlayData, ShapeData and RotationData.
 */
final class MapInit {

	static final void init(byte dummy, int height, int width, int planes) {
		OcclusionFlags.flags = new byte[planes][width + 1][height + 1];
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
