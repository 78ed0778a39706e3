/**
 * Texture operation 9 (EntityDecoder.createByType): its input filtered with a 3 by 3 kernel (each
 * weight 4096 for 1, rows top to bottom), wrapping at the edges. Without settings the kernel keeps
 * the input.
 */
final class FilterEffect extends RowEffect {
	private int[] kernel = { 0, 0, 0, 0, 4096, 0, 0, 0, 0 };

	FilterEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: the nine weights (signed shorts). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0) {
			this.monochrome = stream.readUnsignedByte(255) == 1;
		} else if (opcode == 1) {
			for (int k = 0; k < 9; k++)
				this.kernel[k] = stream.readShort((byte) 0);
		}
	}

	final void fill(int[][] out, int y) {
		int[][][] rows = { inputRows(0, y - 1), inputRows(0, y), inputRows(0, y + 1) };
		for (int c = 0; c < out.length; c++) {
			for (int x = 0; x < AudioEffect.width; x++) {
				int sum = 0;
				for (int k = 0; k < 9; k++)
					sum += rows[k / 3][c][x + k % 3 - 1 & AudioEffect.widthMask] * this.kernel[k];
				out[c][x] = sum >> 12;
			}
		}
	}
}
