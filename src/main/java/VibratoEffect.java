/**
 * Texture operation 36 (EntityDecoder.createByType): its first input warped across by its second
 * (read as one channel): each pixel is taken from depth * (level - 2048) / 4096 of the width away.
 */
final class VibratoEffect extends RowEffect {
	private int depth = 512;

	VibratoEffect() {
		super(2, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: the depth (unsigned short, 4096 is 1). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.depth = stream.readUnsignedShort(-13);
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, y);
		int[] level = getInputRow(1, y & AudioEffect.heightMask, -2);
		for (int c = 0; c < out.length; c++) {
			for (int x = 0; x < AudioEffect.width; x++) {
				int shift = ((level[x] - 2048) * this.depth >> 12) * AudioEffect.width >> 12;
				out[c][x] = in[c][x + shift & AudioEffect.widthMask];
			}
		}
	}
}
