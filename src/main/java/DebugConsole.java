/**
 * The console output as MapConfig.logTeleport names it: print puts a line on the console
 * (TextInputHandler.appendLine). No file shows what the two flags change, so they are not used.
 */
final class DebugConsole {
	static final void print(boolean flag, boolean flag2, String text) {
		TextInputHandler.appendLine(text);
	}
}
