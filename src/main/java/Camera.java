/**
 * Holder of followIndex under the name its caller uses: the id of the world-map area
 * (MapRegion.localPlayer) that Panel.resetState keeps when asked to, -1 for none; no file reads
 * it back yet.
 */
final class Camera {
	static int followIndex = -1;
}
