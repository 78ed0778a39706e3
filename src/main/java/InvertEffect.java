/**
 * Texture operation 11 (EntityDecoder.createByType): the inverse of its input, 4096 minus each
 * value.
 */
final class InvertEffect extends RowEffect {

	InvertEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1. */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, y);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = 4096 - in[c][x];
	}
}
