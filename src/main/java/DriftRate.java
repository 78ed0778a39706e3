/**
 * The step of the random drift of CameraState.offset: GameTick adds it every 500 ticks and turns
 * it to 2 below -60 and to -2 above 60. It starts moving up, as ResampleRenderer.mode does.
 */
final class DriftRate {
	static int step = 2;
}
