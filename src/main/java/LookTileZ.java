/**
 * Holder of the fixed camera's look-at tile z (scene tiles): TextRenderer.updateCamera turns the camera toward 64 + 128 * value.
 */
final class LookTileZ {
	static int value;
}
