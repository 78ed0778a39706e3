/**
 * Holder of the incoming packet type that callers name under EffectPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class EffectPackets {
	/** A component model's view angles and zoom (CommandNode.processAction). */
	static ClientActions colorPacket = new ClientActions(34, 12);

	/**
	 * Opens the document packet's text, an address, in the desktop's browser through the
	 * signlink. The flags are not used.
	 */
	static final void openDocument(boolean flag, boolean other, Platform signlink, String text, boolean fullScreen) {
		signlink.openInBrowser(text, true);
	}
}
