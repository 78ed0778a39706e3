/**
 * Holds call counters. Other files also use statics of this class that are not written yet.
 */
final class ClientInfo {
	// idle packets queued (GameTick.updateGameTick)
	static int idlePackets;

	/**
	 * The client's saved settings (SavedSettings) packed into one int, which the login block and
	 * GameTick's settings packet send. The argument is not used.
	 */
	static final int compute(int dummy) {
		// This project's own layout: from bit 0 brightness (3 bits), antialiasSetting (2), the ten
		// boolean options in the order SavedSettings declares them (1 each), then mode (3).
		boolean[] options = {SavedSettings.available, SavedSettings.followPlayer, SavedSettings.active,
				SavedSettings.enabledFlag, SavedSettings.debugMode, SavedSettings.visible, SavedSettings.flagged,
				SavedSettings.hidden, SavedSettings.enabled, SavedSettings.smoothTiles};
		int packed = SavedSettings.brightness & 0x7 | (SavedSettings.antialiasSetting & 0x3) << 3;
		for (int i = 0; i < options.length; i++) {
			if (options[i])
				packed |= 1 << 5 + i;
		}
		return packed | (SavedSettings.mode & 0x7) << 15;
	}
}
