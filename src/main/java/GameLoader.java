/**
 * The first random drift of GameTick: every 500 ticks (ticks) ModelLoader.instanceCounter may move
 * by step, which turns to 2 below -50 and to -2 above 50. The step starts moving up, as
 * ResampleRenderer.mode does for TaskSource.offset.
 */
final class GameLoader {
	static int ticks;
	static int step = 2;
}
