/**
 * A class of the program that is not in these files (client.java's wr): starts the title music.
 */
final class wr {
	/**
	 * Once loading is done (hc.t), asks the music player for the title track (the music group
	 * that loading stage 50 found, ic.J), looping at full volume. The dummy is not used.
	 */
	static final void a(byte dummy) {
		hc.t = false;
		if (ic.J != -1) {
			NamedEntry.applyConfig(ic.J, 0, Interface.archive, true, 179, 255);
		}
	}

	/** The statics reset of client.d; this class has no statics to clear. The code is not used. */
	static final void b(int code) {
	}
}
