/**
 * Holder of the fixed camera's focus tile x (scene tiles): TextRenderer.updateCamera moves the camera toward its centre, 64 + 128 * value.
 */
final class FocusTileX {
	static int value;
}
