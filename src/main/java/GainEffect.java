/**
 * Texture operation 18 (EntityDecoder.createByType): its input scaled by the gain (4096 keeps it).
 */
final class GainEffect extends RowEffect {
	private int gain = 4096;

	GainEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: the gain (unsigned short, 4096 is 1). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.gain = stream.readUnsignedShort(-13);
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, y);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = in[c][x] * this.gain >> 12;
	}
}
