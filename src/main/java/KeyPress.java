/**
 * One key event that the Keyboard listener queued (client.java's ol): its type (0 pressed, 1
 * released), the program's key code (Keyboard.keyCodes), the character typed (0 where none), the
 * clock time it was queued at, and whether GameTick reports it to the server. Pathfinder (tag da)
 * is the class that holds these values; this is the type client.java and the others name.
 */
abstract class KeyPress {

	/**
	 * client.java passes -100.
	 */
	abstract char getKeyChar(byte check);

	/**
	 * client.java passes 54, TextInputHandler 55, GameTick -120.
	 */
	abstract int getKeyCode(int check);

	/**
	 * 0 for a press, 1 for a release; client.java passes -14977 and does not queue releases.
	 */
	abstract int getType(int check);

	/**
	 * ClockSource.now when the event was queued; GameTick passes -72.
	 */
	abstract long getTime(int check);

	/**
	 * Whether GameTick sends this press in its key report; GameTick passes -105 and 125.
	 */
	abstract boolean isPending(int check);

	/**
	 * The statics reset of client.resetStatics (client.java's ol.b). No file gives ol a static, so there is
	 * nothing to drop. The code is not used.
	 */
	static final void clearStatics(byte code) {
	}
}
