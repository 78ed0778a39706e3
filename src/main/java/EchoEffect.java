/**
 * Texture operation 14 (EntityDecoder.createByType): its input plus one copy of it shifted across
 * by the delay (4096 is the whole width) and scaled by the decay.
 */
final class EchoEffect extends RowEffect {
	private int delay = 512;
	private int decay = 2048;

	EchoEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: the delay; 2: the decay (unsigned shorts, 4096 is 1). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.delay = stream.readUnsignedShort(-13);
		else if (opcode == 2)
			this.decay = stream.readUnsignedShort(-13);
	}

	final void fill(int[][] out, int y) {
		int shift = this.delay * AudioEffect.width >> 12;
		int[][] in = inputRows(0, y);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = in[c][x] + (in[c][x - shift & AudioEffect.widthMask] * this.decay >> 12);
	}
}
