/**
 * Holder of the left edge of the 3D game view on the canvas (ClientHelper.buildMenu casts its menu
 * ray through the view); the game-view draw, in no file, sets it.
 */
final class ViewportLayout {
	static int originX;
}
