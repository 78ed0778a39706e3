/**
 * Holds the keyboard on the canvas (client.java's kf.O), set in client.b.
 */
final class KeyboardHolder {

	static Keyboard keyboard;
}
