/**
 * A component's server-side options: the 24-bit option flags that CachedTile.decode reads and the
 * target mask that follows them (-1 when the flags mark no target). A component keeps one from
 * decode; CommandNode puts replacements into a table keyed by the component hash and slot, built
 * from the component's own values with one of the two changed. client.java calls this class vo
 * (getOptions).
 */
final class MapLocation extends Node {
	/**
	 * The option flags (client.java vo.p), 24 bits in this project's own layout: bits 0 to 9 the
	 * options 1 to 10, bits 10 to 16 the target kinds, bit 17 the drop target, bits 18 to 20 the
	 * drag depth.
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

	/**
	 * Whether option index (0 for option 1 up to 9 for option 10) is on: this project's own
	 * flag bits 0 to 9. The dummy is accepted as callers pass it.
	 */
	final boolean isEnabled(int index, int dummy) {
		return (this.primary >> index & 1) != 0;
	}

	/**
	 * The kinds of target the component can be used on (SceneController.targetFlags once it is
	 * selected): flag bits 10 to 16 (ClickFlags.getTargetFlags). The dummy is accepted as callers
	 * pass it.
	 */
	final int getSelectMask(int dummy) {
		return ClickFlags.getTargetFlags(this.primary, dummy);
	}

	/**
	 * Whether a dragged component can be dropped on this one (client.java's c): flag bit 17. The
	 * dummy is accepted as callers pass it.
	 */
	final boolean isDropTarget(int dummy) {
		return (this.primary >> 17 & 1) != 0;
	}

	/**
	 * How many levels up a drag of the component moves its ancestor instead (client.java's f,
	 * client.getAncestor; 0 the component itself): this project's own flag bits 18 to 20. The
	 * dummy is accepted as callers pass it.
	 */
	final int getDragDepth(int dummy) {
		return this.primary >> 18 & 7;
	}

	MapLocation(int primary, int secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	/** A loading text of stage 0 (client.java's vo.F); its words are in no file, so it is empty. */
	static LocalizedText loadingText = new LocalizedText("", null, null, null);

	/** The statics reset of client.resetStatics (client.java's vo.b): drops the text. The code is not used. */
	static final void clearText(byte code) {
		loadingText = null;
	}
}
