/**
 * Base of the wall-decoration entities. offsetX and offsetZ move the decoration off the wall
 * when it is drawn (BaseScene.scaleTileObjects scales them).
 */
abstract class SceneObject extends InputHandler {
	/**
	 * A list SceneSettings.flushCache empties (its one call passes a guard below 63, so it never
	 * runs); no file puts into it.
	 */
	static TileNode cache = new TileNode();
	int x;
	int y;
	int z;
	int rotation;
	int offsetX;
	int offsetZ;
	int orientation;

	SceneObject(int x, int y, int z, int rotation, int offsetX, int offsetZ, int orientation) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.rotation = rotation;
		this.offsetX = offsetX;
		this.offsetZ = offsetZ;
		this.orientation = orientation;
	}

	/**
	 * Wall decorations take no part in the merging of neighbouring models (NodeQueue.drawTiles,
	 * Notices): they are never ready, like SceneView.
	 */
	final boolean checkReady(boolean bool) {
		return false;
	}

	/**
	 * Never reached for a wall decoration, since checkReady is false: like SceneView, it fails.
	 */
	final void handleChild(boolean bool, int i, InputHandler child, int j, int k, int l, SceneContext context) {
		throw new IllegalStateException();
	}

	/**
	 * Never reached for a wall decoration, since checkReady is false: like SceneView, it fails.
	 */
	final void processTick(byte i) {
		throw new IllegalStateException();
	}
}
