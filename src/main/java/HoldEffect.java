/**
 * Texture operation 23 (EntityDecoder.createByType, which names it BufferHolder): its input held
 * over blocks of pixels, each block taking the value of its top left pixel.
 */
final class HoldEffect extends RowEffect {
	private int blockWidth = 4;
	private int blockHeight = 4;

	HoldEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: block width; 2: block height (bytes, pixels). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.blockWidth = Math.max(1, stream.readUnsignedByte(255));
		else if (opcode == 2)
			this.blockHeight = Math.max(1, stream.readUnsignedByte(255));
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, y - y % this.blockHeight);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = in[c][x - x % this.blockWidth];
	}
}
