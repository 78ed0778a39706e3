/**
 * The full-screen display that SoundMixer.applyState turns on and off (WindowMode.apply switches the window mode,
 * WindowMode.windowMode 3 being full screen).
 */
final class DisplayHolder {
	static DisplayHolder display = new DisplayHolder();

	/** Whether the client is full screen. */
	final boolean isActive() {
		return WindowMode.windowMode == 3;
	}

	/** Goes full screen; false where the screen cannot. */
	final boolean activate() {
		WindowMode.apply(-1, 3, -1, -4, false);
		return WindowMode.windowMode == 3;
	}

	/** Goes back to a window of the start's size. */
	final void deactivate() {
		WindowMode.apply(-1, 1, -1, -4, false);
	}
}
