/**
 * One key event that the Keyboard listener queued: its type (0 pressed, 1 released), the
 * program's key code (Keyboard.keyCodes) and the character typed, 0 where none.
 */
final class KeyPress {

	private final int type;
	private final int keyCode;
	private final char keyChar;

	KeyPress(int type, int keyCode, char keyChar) {
		this.type = type;
		this.keyCode = keyCode;
		this.keyChar = keyChar;
	}

	/**
	 * client.java passes -100.
	 */
	final char getKeyChar(byte check) {
		return this.keyChar;
	}

	/**
	 * client.java passes 54, TextInputHandler 55.
	 */
	final int getKeyCode(int check) {
		return this.keyCode;
	}

	/**
	 * 0 for a press, 1 for a release; client.java passes -14977 and does not queue releases.
	 */
	final int getType(int check) {
		return this.type;
	}
}
