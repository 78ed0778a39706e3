/**
 * Texture operation 27 (EntityDecoder.createByType, which names it SampleState): a sprite of the
 * sprite archive, its whole canvas stretched over the texture; its transparent pixels are black.
 */
final class SpriteEffect extends RowEffect {
	private int spriteId = -1;
	private Sprite sprite;
	/** The sprite's whole canvas as ARGB (Sprite.toArgb), made on first use. */
	private int[] argb;

	SpriteEffect() {
		super(0, false);
	}

	/** Opcode 0: the sprite id (unsigned short); 1: monochrome when the byte is 1. */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.spriteId = stream.readUnsignedShort(-13);
		else if (opcode == 1)
			this.monochrome = stream.readUnsignedByte(255) == 1;
	}

	final int getBinding(byte check) {
		return this.spriteId;
	}

	final void fill(int[][] out, int y) {
		if (this.sprite == null) {
			this.sprite = Sprite.loadFrame(AudioEffect.spriteArchive, this.spriteId);
			this.sprite.expandCanvas();
			this.argb = this.sprite.toArgb();
		}
		int sy = y * this.sprite.height / AudioEffect.height;
		for (int x = 0; x < AudioEffect.width; x++) {
			int sx = x * this.sprite.width / AudioEffect.width;
			int rgb = this.argb[sx + sy * this.sprite.width];
			// 8-bit channels to 12-bit: 255 becomes 4080.
			out[0][x] = (rgb >> 16 & 0xff) << 4;
			if (out.length == 3) {
				out[1][x] = (rgb >> 8 & 0xff) << 4;
				out[2][x] = (rgb & 0xff) << 4;
			}
		}
	}
}
