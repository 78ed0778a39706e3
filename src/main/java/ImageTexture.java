/**
 * A texture operation that draws from one image of the sprite archive (AudioEffect.spriteArchive):
 * the base of WorldLoader's op, which reads the image's pixels as 0xRRGGBB values through
 * getTileColors.
 */
class ImageTexture extends AudioEffect {
	/** The sprite id, -1 for none. */
	private int imageId = -1;
	/**
	 * The image's whole canvas, ARGB (Sprite.toArgb), row by row; null until isImageLoaded has
	 * loaded it.
	 */
	int[] pixels;
	int imageWidth;
	/** The image's height in rows. */
	int imageSize;

	ImageTexture() {
		super(0, false);
	}

	/** Opcode 0: the sprite id (unsigned short). */
	void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.imageId = stream.readUnsignedShort(-13);
	}

	final int getBinding(byte check) {
		return this.imageId;
	}

	/**
	 * Loads the image on first use and tells whether its pixels are there: false for no id, no
	 * archive or a missing sprite. The check is not used.
	 */
	final boolean isImageLoaded(int check) {
		if (this.pixels == null && this.imageId >= 0 && AudioEffect.spriteArchive != null) {
			Sprite sprite = Sprite.loadFrame(AudioEffect.spriteArchive, this.imageId);
			if (sprite == null)
				return false;
			sprite.expandCanvas();
			this.imageWidth = sprite.width;
			this.imageSize = sprite.height;
			this.pixels = sprite.toArgb();
		}
		return this.pixels != null;
	}
}
