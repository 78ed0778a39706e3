/**
 * Texture operation 22 (EntityDecoder.createByType): a blend of its two inputs, the weight being
 * the second one's share (4096 is all of it).
 */
final class MixEffect extends RowEffect {
	private int weight = 2048;

	MixEffect() {
		super(2, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: the weight (unsigned short). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.weight = stream.readUnsignedShort(-13);
	}

	final void fill(int[][] out, int y) {
		int[][] a = inputRows(0, y);
		int[][] b = inputRows(1, y);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = a[c][x] + ((b[c][x] - a[c][x]) * this.weight >> 12);
	}
}
