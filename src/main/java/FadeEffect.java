/**
 * Texture operation 17 (EntityDecoder.createByType): its input faded out along the texture, full
 * at the left (or top) edge and nothing at the right (or bottom).
 */
final class FadeEffect extends RowEffect {
	private boolean vertical;

	FadeEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: fades down instead of across when 1. */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.vertical = stream.readUnsignedByte(255) == 1;
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, y);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = in[c][x] * (4096 - (this.vertical ? AudioEffect.yTable[y] : AudioEffect.xTable[x])) >> 12;
	}
}
