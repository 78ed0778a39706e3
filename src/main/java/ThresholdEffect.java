/**
 * Texture operation 6 (EntityDecoder.createByType): each value of its input becomes 4096 from the
 * threshold on and 0 below it.
 */
final class ThresholdEffect extends RowEffect {
	private int threshold = 2048;

	ThresholdEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: the threshold (unsigned short). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.threshold = stream.readUnsignedShort(-13);
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, y);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = in[c][x] >= this.threshold ? 4096 : 0;
	}
}
