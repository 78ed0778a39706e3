/**
 * Texture operation 13 (EntityDecoder.createByType, which names it ModelCache): another texture of
 * the same source, rendered at this texture's size and kept for the render in progress.
 */
final class TextureEffect extends RowEffect {
	private int textureId = -1;
	private int[] pixels;
	private Object renderedFor;

	TextureEffect() {
		super(0, false);
	}

	/** Opcode 0: the texture id (unsigned short); 1: monochrome when the byte is 1. */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.textureId = stream.readUnsignedShort(-13);
		else if (opcode == 1)
			this.monochrome = stream.readUnsignedByte(255) == 1;
	}

	final int getIndex(boolean check) {
		return this.textureId;
	}

	final void fill(int[][] out, int y) {
		Object cache = this.monochrome ? (Object) this.monoCache : this.colorCache;
		if (this.renderedFor != cache) {
			// The other render uses the same statics, so this render's are put back after it.
			int width = AudioEffect.width;
			int height = AudioEffect.height;
			int[] brightness = AudioEffect.brightnessTable == null ? null : AudioEffect.brightnessTable.clone();
			DrawTarget target = AudioEffect.drawTarget;
			Archive archive = AudioEffect.spriteArchive;
			this.pixels = target.getTexturePixels(width, false, height, 1.0F, 17486, this.textureId);
			ResampleRenderer.setDimensions(height, 2016454732, width);
			AudioEffect.brightnessTable = brightness;
			AudioEffect.drawTarget = target;
			AudioEffect.spriteArchive = archive;
			this.renderedFor = cache;
		}
		int start = y * AudioEffect.width;
		for (int x = 0; x < AudioEffect.width; x++) {
			int rgb = this.pixels[start + x];
			// 8-bit channels to 12-bit: 255 becomes 4080.
			out[0][x] = (rgb >> 16 & 0xff) << 4;
			if (out.length == 3) {
				out[1][x] = (rgb >> 8 & 0xff) << 4;
				out[2][x] = (rgb & 0xff) << 4;
			}
		}
	}
}
