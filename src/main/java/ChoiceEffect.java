/**
 * Texture operation 1 (EntityDecoder.createByType, which names it Options): one of its two inputs,
 * passed on as it is.
 */
final class ChoiceEffect extends RowEffect {
	private int choice;

	ChoiceEffect() {
		super(2, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: the input passed on, 0 or 1 (byte). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.choice = stream.readUnsignedByte(255) & 1;
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(this.choice, y);
		for (int c = 0; c < out.length; c++)
			System.arraycopy(in[c], 0, out[c], 0, AudioEffect.width);
	}
}
