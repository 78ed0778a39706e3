/**
 * Moves the fixed camera (CommandNode's camera packet, EntryTypes.settingsPacket): the camera
 * turns fixed (CameraYaw.cameraLocked) and TextRenderer.updateCamera moves it toward the tile. Also
 * the detail setting that RenderHelper's loc-animation update asks (Settings.current).
 */
final class Settings {
	/** The text SpriteCache.addFriend prints for the player's own name. No file gives its words, so it is empty. */
	static LocalizedText ownNameMessage = new LocalizedText("", null, null, null);
	/**
	 * The sprite archive group that texture sprites lie in as files (SpriteFrames.matches checks
	 * them with isFileReady); -1, the value it keeps, means each sprite is a group of its own. No
	 * file sets it.
	 */
	static int value = -1;

	/**
	 * The option flags GameUtils.setLevel was last given (SceneView passes the same mask to each
	 * subsystem); no file reads it yet.
	 */
	static int level;

	/**
	 * Focus tile (tileX, tileY) at height above the ground there, moved at speed (per mille of the
	 * distance left each call) plus step. The dummy is not used.
	 */
	static final void apply(int tileY, int height, int speed, int dummy, int step, int tileX) {
		CameraYaw.cameraLocked = true;
		FocusTileX.value = tileX;
		FocusTileZ.value = tileY;
		CameraHeightOffset.value = height;
		CameraMoveSpeed.value = speed;
		CameraMoveStep.value = step;
	}

	/** The settings in use; the detail level is ModelCache2.lowDetail. */
	static Settings current = new Settings();

	/** Whether the scene is drawn in low detail (ModelCache2.lowDetail, as SceneHelper.getDetailLevel reads it). */
	final boolean isLowDetail() {
		return ModelCache2.lowDetail;
	}
}
