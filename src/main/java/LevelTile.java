/**
 * One world-map tile above the base level (MapRegion.decodeTile): its place inside its 64x64 map
 * square, floor colour (the underlay id until MapRegion.loadArea blends it into an RGB colour),
 * overlay id and rotation, and the locs standing on it.
 */
final class LevelTile extends Node {
	int localX;
	int localZ;
	int color;
	byte overlayId;
	byte overlayRotation;
	short[] locIds;
	byte[] locShapes;

	LevelTile(int localX, int localZ, int underlay, int overlay, int rotation, short[] locIds, byte[] locShapes) {
		this.localX = localX;
		this.localZ = localZ;
		this.color = underlay;
		this.overlayId = (byte) overlay;
		this.overlayRotation = (byte) rotation;
		this.locIds = locIds;
		this.locShapes = locShapes;
	}
}
