/**
 * Texture operation 34 (EntityDecoder.createByType): its first input scaled at each pixel by its
 * second (read as one channel, 4096 keeps the first).
 */
final class TremoloEffect extends RowEffect {

	TremoloEffect() {
		super(2, true);
	}

	/** Opcode 0: monochrome when the byte is 1. */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, y);
		int[] level = getInputRow(1, y & AudioEffect.heightMask, -2);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = in[c][x] * level[x] >> 12;
	}
}
