/**
 * Holder of the horizontal centre of the 3D game view's projection (ClientHelper.buildMenu); the
 * game-view draw, in no file, sets it.
 */
final class ViewportState {
	static int centerX;
}
