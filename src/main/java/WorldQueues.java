/**
 * The step of the random drift of CameraJitter.offset: GameTick adds it every 500 ticks and turns
 * it to 1 below -20 and to -1 above 10. It starts moving up, as ResampleRenderer.mode does.
 */
final class WorldQueues {
	static int step = 1;
}
