/**
 * Holder of the incoming packet types that callers name under ModeSwitch. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ModeSwitch {
	/** A private quick-chat message received (CommandNode.processAction). */
	static ClientActions privateMessagePacket = new ClientActions(7, -1);

	/** Every varp reset (CommandNode.processAction). */
	static ClientActions resetPacket = new ClientActions(84, 0);

	/**
	 * Closes the right-click menu when a new root interface opens: the menu goes back to its
	 * cancel row (CommandNode.sendPacket). The arguments are not used.
	 */
	static final void reset(int dummy, boolean flag) {
		CommandNode.sendPacket(0);
	}
}
