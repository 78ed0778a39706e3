/**
 * Holder of the reset the other version's in-game frame (AssetCache.processFrame) runs while a
 * root interface is open, after it zeroes BaseScene.rectCount. No file shows what else it resets,
 * so it counts the resets.
 */
final class FlagReset {
	static int resets;

	static final void reset(int check) {
		resets++;
	}
}
