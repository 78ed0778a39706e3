/**
 * A player in the scene (client.java je): the mob plus what the appearance block of the player
 * update carries, that is the name, the combat level, the team of the worn cape, the idle
 * animations and the appearance (ModelLoader2) the player's model is built from.
 */
final class Player extends SceneRenderer2 {

	String name;
	int combatLevel;
	int team;
	int standAnimation = -1;
	int turnAnimation = -1;
	ModelLoader2 appearance;
	// drawn in less detail this frame: set by client.computePriorities when the scene is crowded
	// and lowDetailAllowed is set, cleared while an attached object is shown
	boolean lowDetail;
	boolean lowDetailAllowed;
	// facing direction from the update masks, kept while forcedMoveFlag is set and -1 once applied
	int faceTarget = -1;
	// 1 when the forced movement of the update masks was given relative to the first path step
	// (no base position known), 0 when relative to baseX/baseY
	int forcedMoveFlag;

	/**
	 * A player is drawn once its appearance block has arrived, which also gives its name.
	 */
	final boolean isVisible(byte dummy) {
		return name != null && appearance != null;
	}

	/**
	 * Reads the appearance block: a flag byte (bit 0 female), the team, 12 body slots (0 empty, a
	 * word of 0x100 + kit id for a body part, or 0x8000 + item id for worn equipment), 5 colours,
	 * the stand and turn animations, the name and the combat level.
	 */
	final void decodeAppearance(byte dummy, ByteStream stream) {
		stream.position = 0;
		int flags = stream.readUnsignedByte(255);
		boolean female = (flags & 1) != 0;
		team = stream.readUnsignedByte(255);
		int[] parts = new int[12];
		for (int slot = 0; slot < 12; slot++) {
			int high = stream.readUnsignedByte(255);
			if (high == 0) {
				parts[slot] = 0;
				continue;
			}
			int low = stream.readUnsignedByte(255);
			int word = (high << 8) + low;
			// Body parts are tagged with the top bit of the part word, worn items with bit 30;
			// ModelLoader2 masks both off with 1073741823.
			if (word >= 0x8000)
				parts[slot] = word - 0x8000 | 0x40000000;
			else
				parts[slot] = word - 0x100 | 0x80000000;
		}
		int[] colours = new int[5];
		for (int i = 0; i < 5; i++)
			colours[i] = stream.readUnsignedByte(255);
		standAnimation = stream.readUnsignedShort(-1);
		if (standAnimation == 65535)
			standAnimation = -1;
		turnAnimation = stream.readUnsignedShort(-1);
		if (turnAnimation == 65535)
			turnAnimation = -1;
		name = stream.readString(-1);
		combatLevel = stream.readUnsignedByte(255);
		if (appearance == null)
			appearance = new ModelLoader2();
		appearance.setState(colours, -1, -1, -93, parts, female);
	}

	/**
	 * The name shown as the sender of the player's chat (EntityDecoder passes it as the chat
	 * line's name). The appearance block carries one name only, so this is that name; the
	 * arguments are not used.
	 */
	final String displayName(boolean dummy, byte dummy2) {
		return name;
	}

	/**
	 * The name a chat line keeps as its display name (the second name of ChatLog.addMessage, which
	 * CommandNode's messages fill from a second string when the packet has one). A player has one
	 * name only, so this is that name too; the arguments are not used.
	 */
	final String formattedName(boolean dummy, int dummy2) {
		return name;
	}

	final int findSlot(byte dummy) {
		return standAnimation;
	}

	final int resolveLevel(byte dummy) {
		return turnAnimation;
	}

	/**
	 * Places the player on tile (tileX, tileY) at once and drops its path; the fine position is
	 * the centre of the footprint, 128 units per tile plus 64 per tile of size.
	 */
	final void teleportTo(int dummy, int tileY, int tileX) {
		ticksLeft = 0;
		stepCount = 0;
		offsets[0] = tileX;
		heights[0] = tileY;
		int size = getCurrentLevel(0);
		x = offsets[0] * 128 + size * 64;
		z = heights[0] * 128 + size * 64;
	}

	/**
	 * Queues a step to tile (tileX, tileY) with the movement type the update masks gave (stored
	 * per step in flags, as PlayerEntity.moveStep does). A tile more than 8 away from the head of
	 * the path on either axis cannot be walked to and is teleported to instead.
	 */
	final void moveTo(byte type, int tileY, int dummy, int tileX) {
		int dx = tileX - offsets[0];
		int dy = tileY - heights[0];
		if (dx < -8 || dx > 8 || dy < -8 || dy > 8) {
			teleportTo(-22006, tileY, tileX);
			return;
		}
		if (ticksLeft < 9)
			ticksLeft++;
		for (int i = ticksLeft; i > 0; i--) {
			offsets[i] = offsets[i - 1];
			heights[i] = heights[i - 1];
			flags[i] = flags[i - 1];
		}
		offsets[0] = tileX;
		heights[0] = tileY;
		flags[0] = type;
	}
}
