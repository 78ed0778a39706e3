/**
 * Holder of the fixed camera's focus tile z (scene tiles): TextRenderer.updateCamera moves the camera toward its centre, 64 + 128 * value.
 */
final class FocusTileZ {
	static int value;
}
