/**
 * Holder of the fixed camera's move speed: TextRenderer.updateCamera moves value/1000 of the remaining distance per call (plus CameraMoveStep), and jumps straight to the focus at 100 or more.
 */
final class CameraMoveSpeed {
	static int value;
}
