/**
 * Texture operation 19 (EntityDecoder.createByType): its input shifted across and down by a
 * share of the texture (4096 is the whole width or height), wrapping at the edges.
 */
final class PhaseEffect extends RowEffect {
	private int shiftX;
	private int shiftY;

	PhaseEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: the shift across; 2: the shift down (unsigned shorts). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.shiftX = stream.readUnsignedShort(-13);
		else if (opcode == 2)
			this.shiftY = stream.readUnsignedShort(-13);
	}

	final void fill(int[][] out, int y) {
		int dx = this.shiftX * AudioEffect.width >> 12;
		int[][] in = inputRows(0, y + (this.shiftY * AudioEffect.height >> 12));
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = in[c][x + dx & AudioEffect.widthMask];
	}
}
