/**
 * A component's server-side options: the 24-bit option flags that CachedTile.decode reads and the
 * target mask that follows them (-1 when the flags mark no target). A component keeps one from
 * decode; CommandNode puts replacements into a table keyed by the component hash and slot, built
 * from the component's own values with one of the two changed. client.java calls this class vo
 * (getOptions).
 */
final class MapLocation extends Node {
	/**
	 * The option flags (client.java vo.p).
	 */
	int primary;
	/**
	 * The target mask, -1 for none.
	 */
	int secondary;
	/**
	 * The location every component shares until decode gives it its own: no flags, no target.
	 */
	static MapLocation empty = new MapLocation(0, -1);

	/**
	 * A call counter that SoundMixer.handleEvent keeps here for the packet of menu opcode 2.
	 */
	static int option2Count;

	MapLocation(int primary, int secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}
}
