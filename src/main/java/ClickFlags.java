/**
 * Reads the target kinds out of a component's option flags (MapLocation.primary); CachedTile.decode
 * reads the target mask and cursors only when there are some.
 */
final class ClickFlags {
	/**
	 * Flag bits 10 to 16 (this project's own layout, see MapLocation): the kinds of target the
	 * component can be used on, as SceneController.targetFlags holds them (1 ground items, 4
	 * locs, 64 tiles, ...). The dummy is accepted as callers pass it.
	 */
	static final int getTargetFlags(int flags, int dummy) {
		return flags >> 10 & 0x7f;
	}
}
