/**
 * Holder of the fixed camera's look-at tile x (scene tiles): TextRenderer.updateCamera turns the camera toward 64 + 128 * value.
 */
final class LookTileX {
	static int value;
}
