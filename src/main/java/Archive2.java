/**
 * A holder name. platformHandle: when set, TextureGenerator.initKeyCodes maps the quote and back
 * quote keys as on the platform it stands for; no file sets it or shows its type, so it stays null.
 */
final class Archive2 {
	static Object platformHandle;
	// The state MapConfig.updateFlags tests (all but 3 drop InterfaceState.lastIndex); no file sets it.
	static int state;
}
