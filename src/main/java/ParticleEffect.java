import java.util.Random;

/**
 * Texture operation 2 (EntityDecoder.createByType, which names it ParticleState): round dots of
 * one radius (4096 is the whole width) at random places, 4096 inside a dot and 0 elsewhere,
 * wrapping at the edges. The same seed always places the same dots.
 */
final class ParticleEffect extends RowEffect {
	private int count = 16;
	private int radius = 128;
	private int seed;
	private int[] dotX;
	private int[] dotY;

	ParticleEffect() {
		super(0, true);
	}

	/** Opcode 0: the dot count; 1: the radius (unsigned shorts); 2: the seed (byte). */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.count = stream.readUnsignedShort(-13);
		else if (opcode == 1)
			this.radius = stream.readUnsignedShort(-13);
		else if (opcode == 2)
			this.seed = stream.readUnsignedByte(255);
	}

	/** Places the dots once the settings are read. */
	final void postDecode(int check) {
		Random random = new Random(this.seed);
		this.dotX = new int[this.count];
		this.dotY = new int[this.count];
		for (int dot = 0; dot < this.count; dot++) {
			this.dotX[dot] = random.nextInt(4096);
			this.dotY[dot] = random.nextInt(4096);
		}
	}

	/** Distance on a wrapping axis of 4096. */
	private static int wrapped(int a, int b) {
		int d = Math.abs(a - b);
		return Math.min(d, 4096 - d);
	}

	final void fill(int[][] out, int y) {
		int[] row = out[0];
		java.util.Arrays.fill(row, 0, AudioEffect.width, 0);
		int py = AudioEffect.yTable[y];
		for (int dot = 0; dot < this.count; dot++) {
			int dy = wrapped(py, this.dotY[dot]);
			if (dy > this.radius)
				continue;
			for (int x = 0; x < AudioEffect.width; x++) {
				int dx = wrapped(AudioEffect.xTable[x], this.dotX[dot]);
				if (dx * dx + dy * dy <= this.radius * this.radius)
					row[x] = 4096;
			}
		}
	}
}
