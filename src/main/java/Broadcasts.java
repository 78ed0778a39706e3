/**
 * The broadcast text (CommandNode's chat-box message of type 99, which does not go in the chat
 * box) and the cycle it came. Nothing draws it yet.
 */
final class Broadcasts {
	static String text;
	static int cycle;

	/** Keeps text with the GameClock.cycle it came at; the dummy is not used. */
	static final void show(int dummy, String text) {
		Broadcasts.text = text;
		cycle = GameClock.cycle;
	}
}
