/**
 * The start-up's safe-mode flag (client.java is its only user). Pressing s or S during loading
 * sets it; stage 95 then forces five preferences first (renderer choice ConnectionState.timeoutLimit
 * 0 among them) and sets it in any case. client.draw clears it once state 10 is reached with
 * BaseScene.layerIndex at -1.
 */
final class SafeMode {
	static boolean active;

	/** The statics reset of client.resetStatics; active is a flag, so there is nothing to drop. The flag is not used. */
	static final void reset(boolean code) {
	}
}
