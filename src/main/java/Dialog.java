/**
 * Base of the ground-decoration entities.
 */
abstract class Dialog extends InputHandler {
	/** Cache archive 3 (client.java o.s); the login block sends its checksum. */
	static Archive archive;
	// The third of the four caches FailingOutputStream.clearCaches clears and
	// SharedState.flushSyncedCaches releases (beside GlobalData.lockedCache); no file shows its
	// capacity or what it holds.
	static ObjectCache lockedCache = new ObjectCache(64);
	int x;
	int y;
	int z;
	boolean isStatic;
	boolean ignoreColor;

	Dialog(int x, int y, int z, boolean isStatic, boolean ignoreColor) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.isStatic = isStatic;
		this.ignoreColor = ignoreColor;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's o.d): drops archive 3 (o.s). The code is not used.
	 */
	static final void clearArchive(byte code) {
		archive = null;
	}

	/** Sprite group that NodeCache.loadArrays loads at loading stage 120 into StateManager.cachedSlots; loading stage 30 sets its id (ResourceLinks.setSpriteGroups). */
	static int spriteGroup;
}
