/**
 * Texture operation 3 (EntityDecoder.createByType, which names it SortUtil): of its two inputs,
 * the smaller value at each pixel, or the larger one.
 */
final class SortEffect extends RowEffect {
	private boolean larger;

	SortEffect() {
		super(2, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: takes the larger value when 1. */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.larger = stream.readUnsignedByte(255) == 1;
	}

	final void fill(int[][] out, int y) {
		int[][] a = inputRows(0, y);
		int[][] b = inputRows(1, y);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = this.larger ? Math.max(a[c][x], b[c][x]) : Math.min(a[c][x], b[c][x]);
	}
}
