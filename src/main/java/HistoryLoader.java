/**
 * The console's command history, newest first; page up and page down in
 * TextInputHandler.processInput step TextInputHandler.historyIndex through it (0 is the empty
 * line being typed, 1 the last command) and loadLine puts the chosen one into the input line.
 */
final class HistoryLoader {
	/** As many entries as the console keeps output lines, the bound processInput steps to. */
	static String[] history = new String[500];
	static int loadCount;

	/** Keeps a submitted command as the newest entry; the oldest falls out. */
	static final void add(String line) {
		System.arraycopy(history, 0, history, 1, history.length - 1);
		history[0] = line;
	}

	/**
	 * Puts the entry at TextInputHandler.historyIndex into the input line ("" for 0 or past the
	 * oldest). The dummy is accepted as callers pass it.
	 */
	static final void loadLine(int dummy) {
		loadCount++;
		int index = TextInputHandler.historyIndex - 1;
		String line = index >= 0 && index < history.length ? history[index] : null;
		TextInputHandler.inputText = line == null ? "" : line;
	}
}
