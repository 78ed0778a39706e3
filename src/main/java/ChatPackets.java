/**
 * Holder of the outgoing packet types of typed chat, quick chat and of the console. Each id is a
 * free one and each size follows from what its sender writes: this project's own (README "Layouts").
 */
final class ChatPackets {
	/**
	 * A public chat line (ChatInput.send): a length byte, the colour and effect bytes, then the
	 * text as ScriptBuffer.writeString packs it (a smart length and the Huffman-coded bytes).
	 */
	static LayoutHelper publicChatPacket = new LayoutHelper(60, -1);
	/**
	 * A console command (InputSubmitter.submit): a length byte, then the line as a string.
	 */
	static LayoutHelper consolePacket = new LayoutHelper(62, -1);
	/**
	 * A quick-chat phrase (ScriptRunner's QUICK_CHAT_SEND): a length byte, the phrase id (unsigned
	 * short), then its values as FormattedText.encode writes them.
	 */
	static LayoutHelper quickChatPacket = new LayoutHelper(89, -1);
}
