/**
 * Texture operation 29 (EntityDecoder.createByType, which names it TrigTables): the product of a
 * sine across and a sine down, 0 to 4096, with a number of cycles on each axis: a grid of soft
 * bumps.
 */
final class TrigEffect extends RowEffect {
	private int cyclesX = 4;
	private int cyclesY = 4;

	TrigEffect() {
		super(0, true);
	}

	/** Opcode 0: the cycles across; 1: the cycles down (bytes). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.cyclesX = stream.readUnsignedByte(255);
		else if (opcode == 1)
			this.cyclesY = stream.readUnsignedByte(255);
	}

	final void fill(int[][] out, int y) {
		double down = Math.sin(AudioEffect.yTable[y] * this.cyclesY / 4096.0D * 2.0D * Math.PI);
		for (int x = 0; x < AudioEffect.width; x++) {
			double across = Math.sin(AudioEffect.xTable[x] * this.cyclesX / 4096.0D * 2.0D * Math.PI);
			out[0][x] = 2048 + (int) (2048.0D * across * down);
		}
	}
}
