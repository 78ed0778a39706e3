/**
 * Base of the ground-decoration entities.
 */
abstract class Dialog extends InputHandler {
	int x;
	int y;
	int z;
	boolean isStatic;
	boolean ignoreColor;

	Dialog(int x, int y, int z, boolean isStatic, boolean ignoreColor) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.isStatic = isStatic;
		this.ignoreColor = ignoreColor;
	}
}
