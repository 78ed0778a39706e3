import java.util.Random;

/**
 * Texture operation 38 (EntityDecoder.createByType): gradient noise, 0 to 4096, summed over steps
 * octaves. The first octave has scale cells across the texture and each further one twice as many,
 * each weighted by weight (4096 is 1) times the one before; the lattice starts offset cells in
 * and, with wrap, repeats at the texture's edges so the texture tiles. Each lattice corner's
 * gradient is LoginConnector.combineSigned's pick from a table shuffled by the seed.
 * EasedAngle.computeTable, which names it TableGenerator, fills one row of it as the sound
 * oscillators' noise table.
 */
final class NoiseEffect extends RowEffect {
	boolean wrap = true;
	int seed;
	int scale = 4;
	int offset;
	int steps = 4;
	int weight = 2048;
	private int[] shuffle;

	NoiseEffect() {
		super(0, true);
	}

	/**
	 * Opcode 0: the seed; 1: the scale; 2: the offset; 3: the steps (bytes); 4: the weight
	 * (unsigned short); 5: wraps when the byte is 1.
	 */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.seed = stream.readUnsignedByte(255);
		else if (opcode == 1)
			this.scale = Math.max(1, stream.readUnsignedByte(255));
		else if (opcode == 2)
			this.offset = stream.readUnsignedByte(255);
		else if (opcode == 3)
			this.steps = stream.readUnsignedByte(255);
		else if (opcode == 4)
			this.weight = stream.readUnsignedShort(-13);
		else if (opcode == 5)
			this.wrap = stream.readUnsignedByte(255) == 1;
	}

	/** Shuffles the lattice table by the seed. */
	final void postDecode(int check) {
		Random random = new Random(this.seed);
		this.shuffle = new int[256];
		for (int i = 0; i < 256; i++) {
			this.shuffle[i] = i;
		}
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int swap = this.shuffle[i];
			this.shuffle[i] = this.shuffle[j];
			this.shuffle[j] = swap;
		}
	}

	/** The gradient of corner (cellX, cellY) times the offset (dx, dy) from it, 12-bit. */
	private int gradient(int cellX, int cellY, int octave, int dx, int dy) {
		return LoginConnector.combineSigned(dx, this.shuffle[this.shuffle[cellX + octave & 255] + cellY & 255], 0, 94, dy);
	}

	/** 12-bit smooth step of a 12-bit fraction. */
	private static int smooth(int t) {
		return (int) ((long) t * t * (3 * 4096 - 2 * t) >> 24);
	}

	/** Fills row with row y of the noise. check is 121. */
	final void fillRow(int y, int check, int[] row) {
		for (int x = 0; x < AudioEffect.width; x++) {
			long sum = 0;
			long total = 0;
			int amplitude = 4096;
			for (int octave = 0, cells = this.scale; octave < this.steps && cells <= Math.max(AudioEffect.width, 1) * 2; octave++, cells *= 2) {
				int u = AudioEffect.xTable[x] * cells + (this.offset << 12);
				int v = AudioEffect.yTable[y] * cells + (this.offset << 12);
				int x0 = u >> 12;
				int y0 = v >> 12;
				int x1 = x0 + 1;
				int y1 = y0 + 1;
				if (this.wrap) {
					x0 = Math.floorMod(x0, cells);
					x1 = Math.floorMod(x1, cells);
					y0 = Math.floorMod(y0, cells);
					y1 = Math.floorMod(y1, cells);
				}
				int dx = u & 4095;
				int dy = v & 4095;
				int fx = smooth(dx);
				int fy = smooth(dy);
				int topLeft = gradient(x0, y0, octave, dx, dy);
				int bottomLeft = gradient(x0, y1, octave, dx, dy - 4096);
				int top = topLeft + ((gradient(x1, y0, octave, dx - 4096, dy) - topLeft) * fx >> 12);
				int bottom = bottomLeft + ((gradient(x1, y1, octave, dx - 4096, dy - 4096) - bottomLeft) * fx >> 12);
				sum += (long) (top + ((bottom - top) * fy >> 12)) * amplitude;
				total += amplitude;
				amplitude = amplitude * this.weight >> 12;
			}
			// -4096..4096 to 0..4096
			row[x] = total == 0 ? 0 : (int) (sum / total + 4096 >> 1);
		}
	}

	final void fill(int[][] out, int y) {
		fillRow(y, 121, out[0]);
	}
}
