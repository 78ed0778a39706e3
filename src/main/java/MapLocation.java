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
	 * The replacements the server sent, keyed by the component hash in the high 32 bits plus the
	 * slot (CommandNode's two option packets put them; client.java's getOptions, ie.O there, looks
	 * a component up by its id and index before falling back to the component's own location).
	 */
	static NodeTable overrides = new NodeTable(512);

	/**
	 * A call counter that SoundMixer.handleEvent keeps here for the packet of menu opcode 2.
	 */
	static int option2Count;

	MapLocation(int primary, int secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}
}
