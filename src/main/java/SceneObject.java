/**
 * Base of the wall-decoration entities. offsetX and offsetZ move the decoration off the wall
 * when it is drawn (BaseScene.scaleTileObjects scales them).
 */
abstract class SceneObject extends InputHandler {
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
}
