/**
 * The window mode the login block sends (LoginController): 1 while the client runs full screen
 * (Overlays.active), else 0. The argument is not used (-69).
 */
final class DisplayMode {

	static final int getMode(byte dummy) {
		return Overlays.active != null ? 1 : 0;
	}
}
