/**
 * Texture operation 12 (EntityDecoder.createByType): its input clamped to min..max.
 */
final class ClampEffect extends RowEffect {
	private int min = 0;
	private int max = 4096;

	ClampEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: min; 2: max (unsigned shorts). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.min = stream.readUnsignedShort(-13);
		else if (opcode == 2)
			this.max = stream.readUnsignedShort(-13);
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, y);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = Math.max(this.min, Math.min(this.max, in[c][x]));
	}
}
