/**
 * Texture operation 31 (EntityDecoder.createByType): its input smeared across, the average of
 * count copies each shifted one spacing (4096 is the whole width) further and weighted by the
 * decay to the power of its step.
 */
final class ReverbEffect extends RowEffect {
	private int count = 4;
	private int spacing = 64;
	private int decay = 3072;

	ReverbEffect() {
		super(1, true);
	}

	/**
	 * Opcode 0: monochrome when the byte is 1; 1: the copy count (byte); 2: the spacing; 3: the
	 * decay (unsigned shorts, 4096 is 1).
	 */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.count = Math.max(1, stream.readUnsignedByte(255));
		else if (opcode == 2)
			this.spacing = stream.readUnsignedShort(-13);
		else if (opcode == 3)
			this.decay = stream.readUnsignedShort(-13);
	}

	final void fill(int[][] out, int y) {
		int shift = this.spacing * AudioEffect.width >> 12;
		int[][] in = inputRows(0, y);
		for (int c = 0; c < out.length; c++) {
			for (int x = 0; x < AudioEffect.width; x++) {
				long sum = 0;
				long total = 0;
				int weight = 4096;
				for (int step = 0; step < this.count; step++) {
					sum += (long) in[c][x - step * shift & AudioEffect.widthMask] * weight;
					total += weight;
					weight = weight * this.decay >> 12;
				}
				out[c][x] = total == 0 ? 0 : (int) (sum / total);
			}
		}
	}
}
