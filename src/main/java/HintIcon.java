/**
 * A hint arrow that the server places (CommandNode's hint packet): over an NPC (type 1) or a
 * player (type 10) by index, or over a tile (type 2) with an offset within it, a height and a
 * range. CachedTile draws the active ones on the minimap (what it calls HintArrow); a type of 0
 * clears a slot.
 */
final class HintIcon {
	/**
	 * The arrows by slot. The hint packet takes the slot from the top three bits of its header
	 * byte, so there are eight (CommandNode calls the array HintState.hints).
	 */
	static HintIcon[] hints = new HintIcon[8];

	/** 1 NPC, 10 player, 2 tile. */
	int type;
	/** The icon sprite, checked against the loaded hint icons. */
	int icon;
	/** The NPC or player index for types 1 and 10. */
	int target;
	/** The point within the tile, in fine units (0, 64 or 128). */
	int offsetX;
	int offsetY;
	int height;
	int tileX;
	int tileY;
	int plane;
	/** The range in tiles within which the arrow shows. */
	int range;
	/** The arrow model, -1 for none. */
	int model;

	/**
	 * The statics reset of client.resetStatics (client.java's ns.a): drops the hint arrows (ns.l). The code is not used.
	 */
	static final void clearHints(int code) {
		hints = null;
	}
}
