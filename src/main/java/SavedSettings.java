/**
 * Values of the client settings block that RenderStateHolder.readStatusPacket reads (one version
 * byte, then fields by version) and that no other home holds yet, one field each. The field names
 * are those readStatusPacket gives them; most have no reader in the project files yet (client.java
 * may read them under two-letter names, and the writer of the block, client.java's kg.a, is in no
 * file).
 */
final class SavedSettings {
	/**
	 * The brightness setting, 1 to 4 (the first byte after the version). The toolkit brightness
	 * is 1.1523438 * (0.1 * brightness + 0.7) (ToneOscillator.renderHud, LoginConnector.updateAudio).
	 */
	static int brightness;

	/**
	 * The antialiasing level the toolkit is made with: PanelWindow.createDisplay passes twice it as
	 * the sample count, and the login block sends it. readStatusPacket copies antialiasSetting into
	 * it.
	 */
	static int antialiasLevel;

	/**
	 * The saved antialiasing choice, 0 to 2.
	 */
	static int antialiasSetting;

	/**
	 * Boolean options of the block, in the order they are read. visible, read just before the
	 * three sound volumes (SceneUtil.limit, MusicTrack.maxValue, client.packetFlag), is taken as
	 * the stereo sound choice that client.java's loading stage 50 passes to SoundMixer.configure
	 * (is.H there).
	 */
	static boolean available;
	static boolean followPlayer;
	static boolean active;
	static boolean enabledFlag;
	static boolean debugMode;
	static boolean visible;

	/** The two shorts from version 1 on. */
	static int baseX;
	static int baseY;

	/** Flags from versions 7, 8, 11 and 13. */
	static boolean flagged;
	static boolean hidden;
	static boolean enabled;
	static boolean smoothTiles;

	/** From version 15: 0 to 4; out of range it becomes 2 when TextRenderer.shadowOffset is 1, else 4. */
	static int mode;
}
