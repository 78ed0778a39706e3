/**
 * Texture operation 26 (EntityDecoder.createByType, which names it CameraState): its input
 * flipped left to right, top to bottom, or both.
 */
final class MirrorEffect extends RowEffect {
	private boolean flipX = true;
	private boolean flipY;

	MirrorEffect() {
		super(1, true);
	}

	/** Opcode 0: monochrome when the byte is 1; 1: flip across when 1; 2: flip down when 1. */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.flipX = stream.readUnsignedByte(255) == 1;
		else if (opcode == 2)
			this.flipY = stream.readUnsignedByte(255) == 1;
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, this.flipY ? AudioEffect.height - 1 - y : y);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = in[c][this.flipX ? AudioEffect.width - 1 - x : x];
	}
}
