/**
 * Holds the keyboard on the canvas (client.java's kf.O), set in client.setUpGame.
 */
final class KeyboardHolder {

	static Keyboard keyboard;

	/**
	 * The statics reset of client.resetStatics (client.java's kf.g): drops the keyboard. The code is not used.
	 */
	static final void clearKeyboard(int code) {
		keyboard = null;
	}
}
