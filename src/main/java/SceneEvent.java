/**
 * One occluder of the scene, queued by SceneUtils.queueEntity (RenderSetup.queueEvent) from the
 * occlusion flags that MapTileProcessor scans: type 1 is a wall across x, 2 a wall across z, 4 a
 * flat roof. The callers pass fine bounds (tiles times 128) in the order min x, max x, min z,
 * max z and then the top and bottom heights, so startX/startY hold the x bounds, endX/endY the z
 * bounds and delay/duration the heights; the tile fields are the same bounds shifted down by
 * WorldScale.shift. Kept in ResampleRenderer.queue.
 */
final class SceneEvent {
	int type;
	int startX;
	int startY;
	int endX;
	int endY;
	int delay;
	int duration;
	int startTileX;
	int startTileY;
	int endTileX;
	int endTileY;
}
