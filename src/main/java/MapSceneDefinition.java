/**
 * A map-scene definition: the sprite a loc shows on the minimap (SpriteLighter.drawSprite) and the
 * world map (MapRegion), read by CachedFile.loadObject from group 34 of the config archive
 * (FailingOutputStream.configArchive), file id; RecordHeader waits for its sprite.
 */
final class MapSceneDefinition {

	// this project's own layout: each field after its opcode, in the order declared here; 0 ends the record
	static final int BASE_ID = 1;
	static final int TINT_COLOR = 2;
	static final int USE_OBJECT_SIZE = 3;

	/** The sprite group in the sprite archive (FailingOutputStream.spriteSource), or -1 for none. */
	int baseId = -1;
	/** An RGB colour the sprite is drawn tinted with; 0 draws it as it is. */
	int tintColor;
	/** Draws the sprite over the loc's size (four pixels a tile) instead of its own. */
	boolean useObjectSize;

	/**
	 * Reads the record. The id and the last argument are not used.
	 */
	final void decode(int id, ByteStream stream, int dummy) {
		while (true) {
			int opcode = stream.readUnsignedByte(0);
			if (opcode == 0) {
				return;
			}

			if (opcode == BASE_ID) {
				this.baseId = stream.readInt(0);
			} else if (opcode == TINT_COLOR) {
				this.tintColor = stream.readInt(0);
			} else if (opcode == USE_OBJECT_SIZE) {
				this.useObjectSize = stream.readUnsignedByte(0) == 1;
			} else {
				throw new RuntimeException();
			}
		}
	}

	/**
	 * True once the sprite is in memory; asking starts its fetch. The argument is not used.
	 */
	final boolean isReady(int dummy) {
		return FailingOutputStream.spriteSource.isFileReady(this.baseId, 0, -30600);
	}

	/**
	 * The sprite turned rotation quarter turns clockwise, mirrored first when flip is set, for
	 * the toolkit; null while it is not in memory. The second argument is not used.
	 */
	final Bitmap getSprite(int rotation, boolean dummy, SceneContext context, boolean flip) {
		Sprite sprite = Sprite.loadFrameFromGroup(FailingOutputStream.spriteSource, this.baseId, 0);
		if (sprite == null) {
			return null;
		}

		if (flip) {
			sprite.flipHorizontal();
		}

		for (int turn = 0; turn < rotation; turn++) {
			sprite.rotate();
		}

		return context.createImage(sprite, true);
	}
}
