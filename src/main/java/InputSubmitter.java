/**
 * The console's command run: TextInputHandler.processInput submits the input line on enter (and
 * each line of a multi-line paste).
 */
final class InputSubmitter {
	static int submitCount;

	/**
	 * Appends the line to the console output after the input row's prompt, keeps it in the
	 * history (HistoryLoader), empties the input line, and runs the command: it goes to the server
	 * (ChatPackets.consolePacket) while logged in. An empty line only starts a new output line.
	 * The dummy is accepted as callers pass it.
	 */
	static final void submit(int dummy) {
		submitCount++;
		String line = TextInputHandler.inputText;
		TextInputHandler.appendLine("--> " + line);
		TextInputHandler.inputText = "";
		TextInputHandler.cursorPos = 0;
		TextInputHandler.historyIndex = 0;
		if (line.length() == 0) {
			return;
		}
		HistoryLoader.add(line);
		if (SceneCache.ticks == 30) {
			LayerRenderer.submitTransform(ChatPackets.consolePacket, 0);
			ClientState.textBuffer.writeByte(LocLookup.encodedLength(-4580, line), true);
			ClientState.textBuffer.writeString(0, line);
		}
	}
}
