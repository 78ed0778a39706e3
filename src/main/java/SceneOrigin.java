/**
 * The frame ImageCache.renderScene draws: its mode argument, the client cycle MinimapRenderer
 * passes (GameClock.cycle).
 */
final class SceneOrigin {
	static int mode;
}
