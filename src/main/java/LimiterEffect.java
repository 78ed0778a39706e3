/**
 * Texture operation 39 (EntityDecoder.createByType): its input with every value above the limit
 * cut down to the limit.
 */
final class LimiterEffect extends RowEffect {
	private int limit = 4096;

	LimiterEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: the limit (unsigned short). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.limit = stream.readUnsignedShort(-13);
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, y);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = Math.min(this.limit, in[c][x]);
	}
}
