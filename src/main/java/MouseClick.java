/**
 * One mouse event that the Mouse listener queued: the button (0 left, 1 right, 2 middle; -1 for
 * a move) and where it happened on the canvas.
 */
final class MouseClick {

	// The press client.c keeps this tick for the interface (the last one fq.a accepts).
	static MouseClick current;

	private final int button;
	private final int x;
	private final int y;

	MouseClick(int button, int x, int y) {
		this.button = button;
		this.x = x;
		this.y = y;
	}

	/**
	 * client.java passes 88 or 89.
	 */
	final int getButton(int check) {
		return this.button;
	}

	/**
	 * client.java passes 9.
	 */
	final int getX(int check) {
		return this.x;
	}

	/**
	 * client.java passes -87 or -85.
	 */
	final int getY(byte check) {
		return this.y;
	}
}
