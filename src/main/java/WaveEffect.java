/**
 * Texture operation 37 (EntityDecoder.createByType): a sine wave of stripes, 0 to 4096, with a
 * number of cycles across (or down) the texture and a phase (4096 is one cycle).
 */
final class WaveEffect extends RowEffect {
	private int cycles = 4;
	private boolean vertical;
	private int phase;

	WaveEffect() {
		super(0, true);
	}

	/** Opcode 0: the cycles (byte); 1: runs down instead of across when 1; 2: the phase (unsigned short). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.cycles = stream.readUnsignedByte(255);
		else if (opcode == 1)
			this.vertical = stream.readUnsignedByte(255) == 1;
		else if (opcode == 2)
			this.phase = stream.readUnsignedShort(-13);
	}

	final void fill(int[][] out, int y) {
		for (int x = 0; x < AudioEffect.width; x++) {
			int position = this.vertical ? AudioEffect.yTable[y] : AudioEffect.xTable[x];
			double turns = (position * this.cycles + this.phase) / 4096.0D;
			out[0][x] = 2048 + (int) (2048.0D * Math.sin(turns * 2.0D * Math.PI));
		}
	}
}
