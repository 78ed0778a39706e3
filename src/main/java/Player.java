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

	final int findSlot(byte dummy) {
		return standAnimation;
	}

	final int resolveLevel(byte dummy) {
		return turnAnimation;
	}
}
