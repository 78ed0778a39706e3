/**
 * Texture operation 30 (EntityDecoder.createByType): a ramp rising from 0 at the left (or top)
 * edge to 4096 at the right (or bottom).
 */
final class RampEffect extends RowEffect {
	private boolean vertical;

	RampEffect() {
		super(0, true);
	}

	/** Opcode 0: rises down instead of across when the byte is 1. */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.vertical = stream.readUnsignedByte(255) == 1;
	}

	final void fill(int[][] out, int y) {
		for (int x = 0; x < AudioEffect.width; x++)
			out[0][x] = this.vertical ? AudioEffect.yTable[y] : AudioEffect.xTable[x];
	}
}
