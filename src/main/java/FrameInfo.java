/**
 * Map-element definition: the icon, label and area of an element of the minimap and the world map
 * (ClientActions.drawMenu draws its icon and label; WidgetLayer keeps an element whose area reaches
 * into the scene). SceneObjectLoader.loadFrame reads it from group 36 of the config archive.
 */
final class FrameInfo {
	int id;
	/** The icon's sprite group in the sprite archive (EasedAngle.spriteArchive), or -1. */
	int spriteId = -1;
	String text;
	int textColor;
	int fillColor;
	int borderColor;
	int actionId = -1;
	boolean randomOffset;
	/** The area's corners as x, y offset pairs from the element's tile, or null. */
	int[] shape;
	/** The bounds of shape, set by finish. */
	int minX;
	int maxX;
	int minY;
	int maxY;

	// This project's own map-element layout: opcode 1, 2, 3... per field in declared order but id and the bounds (ints 4 bytes, the boolean 1, shape count byte first), 0 ends.
	static final int SPRITE_ID = 1, TEXT = 2, TEXT_COLOR = 3, FILL_COLOR = 4, BORDER_COLOR = 5, ACTION_ID = 6,
			RANDOM_OFFSET = 7, SHAPE = 8;

	/** Reads the fields until the 0 opcode. The first argument is not used. */
	final void load(int dummy, ByteStream stream) {
		for (int opcode = stream.readUnsignedByte(255); opcode != 0; opcode = stream.readUnsignedByte(255)) {
			switch (opcode) {
			case SPRITE_ID: spriteId = stream.readInt(0); break;
			case TEXT: text = stream.readString(0); break;
			case TEXT_COLOR: textColor = stream.readInt(0); break;
			case FILL_COLOR: fillColor = stream.readInt(0); break;
			case BORDER_COLOR: borderColor = stream.readInt(0); break;
			case ACTION_ID: actionId = stream.readInt(0); break;
			case RANDOM_OFFSET: randomOffset = stream.readUnsignedByte(255) == 1; break;
			case SHAPE: shape = ObjectDefinition.readInts(stream); break;
			}
		}
	}

	/** Sets the bounds of shape after the decode. The argument is not used. */
	final void finish(byte dummy) {
		if (shape == null)
			return;
		minX = maxX = shape[0];
		minY = maxY = shape[1];
		for (int i = 2; i + 1 < shape.length; i += 2) {
			minX = Math.min(minX, shape[i]);
			maxX = Math.max(maxX, shape[i]);
			minY = Math.min(minY, shape[i + 1]);
			maxY = Math.max(maxY, shape[i + 1]);
		}
	}

	/**
	 * The icon for target, or null without one or while its sprite is not loaded. The sprite is
	 * kept once read, as the sprite archive drops a file it hands out and fetches it anew. The
	 * second argument is not used.
	 */
	final Bitmap getIcon(SceneContext target, int dummy) {
		if (spriteId == -1)
			return null;
		if (iconSprite == null)
			iconSprite = Sprite.loadFrameFromGroup(EasedAngle.spriteArchive, spriteId, 0);
		return iconSprite == null ? null : target.createImage(iconSprite, true);
	}

	private Sprite iconSprite;

	// call counters, zeroed by ParamTable.resetState
	static int bindCounter;
	static int decodeCounter;
	static int fetchCounter;
	static int joinCounter;
	static int jumpCounter;
	static int killCounter;
	static int lookupCounter;
	static int markCounter;
	static int parseAltCounter;
	static int readCounter;
	static int writeCounter;

	// set by ClientState.initLayout (which has no caller in these files); nothing reads it yet
	static int sentinel;
}
