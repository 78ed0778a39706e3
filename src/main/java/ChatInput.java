/**
 * The typed public chat line: while in game and the console is closed, processKeys (each game
 * tick, GameTick.updateGameTick) takes the tick's key events (CameraController.keyEvents) into the line and sends it on enter as a public
 * chat packet, Huffman-coded; the game server echoes it back in the local player's update, which
 * puts it into the chat history (ChatLog) and over the player's head.
 */
final class ChatInput {
	/** The line being typed. */
	static String line = "";
	/** The longest line taken (the chat box holds no more). */
	static final int MAX_LENGTH = 80;
	static int sendCount;

	/**
	 * Applies the frame's key events: a printable character is added, backspace (85) takes the
	 * last one off, enter (84) sends the line.
	 */
	static final void processKeys() {
		if (TextInputHandler.consoleOpen || SceneCache.ticks != 30) {
			return;
		}
		for (int i = 0; i < CameraController.keyEventCount; i++) {
			int keyCode = CameraController.keyEvents[i].getKeyCode(55);
			char keyChar = CameraController.keyEvents[i].getKeyChar((byte) -100);
			if (keyCode == 84) {
				send();
			} else if (keyCode == 85) {
				if (line.length() > 0) {
					line = line.substring(0, line.length() - 1);
				}
			} else if (keyChar >= 32 && ClientState.isValidChar((byte) 40, keyChar) && line.length() < MAX_LENGTH) {
				line = line + keyChar;
			}
		}
	}

	/**
	 * Sends the line (nothing for an empty one) in this project's own public chat layout
	 * (ChatPackets.publicChatPacket): colour 0 and effect 0, then the text, and empties it.
	 */
	static final void send() {
		if (line.length() == 0) {
			return;
		}
		sendCount++;
		LayerRenderer.submitTransform(ChatPackets.publicChatPacket, 0);
		int start = ClientState.textBuffer.position;
		ClientState.textBuffer.writeByte(0, true);
		ClientState.textBuffer.writeByte(0, true);
		ClientState.textBuffer.writeByte(0, true);
		ScriptBuffer.writeString(line, ClientState.textBuffer, true);
		ClientState.textBuffer.writeSize(ClientState.textBuffer.position - start - 1, 0);
		line = "";
	}
}
