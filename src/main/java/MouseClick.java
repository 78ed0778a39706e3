/**
 * One mouse event that the Mouse listener queued: the button (0 left, 1 right, 2 middle; -1 for
 * a move), where it happened on the canvas and the ClockSource time it was queued at. client.java
 * links the moves into ModelFactory.entries, from which GameTick reports them.
 */
final class MouseClick extends Node {

	// The press client.c keeps this tick for the interface (the last one fq.a accepts).
	static MouseClick current;

	private final int button;
	private final int x;
	private final int y;
	private final long time;

	MouseClick(int button, int x, int y) {
		this.button = button;
		this.x = x;
		this.y = y;
		this.time = ClockSource.now(-27580);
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
	 * client.java passes -87 or -85, GameTick 9.
	 */
	final int getY(int check) {
		return this.y;
	}

	/**
	 * The ClockSource time the event was queued at; GameTick passes -7904.
	 */
	final long getTime(int check) {
		return this.time;
	}
}
