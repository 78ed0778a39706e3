/**
 * Texture operation 24 (EntityDecoder.createByType): its input repeated a number of times across
 * and down, each copy shrunk to fit.
 */
final class PitchEffect extends RowEffect {
	private int repeatX = 2;
	private int repeatY = 2;

	PitchEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: copies across; 2: copies down (bytes). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.repeatX = stream.readUnsignedByte(255);
		else if (opcode == 2)
			this.repeatY = stream.readUnsignedByte(255);
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, y * this.repeatY);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = in[c][x * this.repeatX & AudioEffect.widthMask];
	}
}
