/**
 * The full-screen display that SoundMixer.applyState turns on and off (eq.a switches the window mode,
 * eq.windowMode 3 being full screen).
 */
final class DisplayHolder {
	static DisplayHolder display = new DisplayHolder();

	/** Whether the client is full screen. */
	final boolean isActive() {
		return eq.windowMode == 3;
	}

	/** Goes full screen; false where the screen cannot. */
	final boolean activate() {
		eq.a(-1, 3, -1, -4, false);
		return eq.windowMode == 3;
	}

	/** Goes back to a window of the start's size. */
	final void deactivate() {
		eq.a(-1, 1, -1, -4, false);
	}
}
