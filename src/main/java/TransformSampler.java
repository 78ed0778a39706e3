/**
 * Texture operation 7 (EntityDecoder.createByType): its input sampled through a transform, each
 * pixel taken from its place scaled by scaleX and scaleY (4096 is 1) and then moved by offsetX and
 * offsetY (4096 is the whole texture), wrapping at the edges. Its static is Bzip2Decompressor's.
 */
final class TransformSampler extends RowEffect {
	/** The bzip2 block buffer that Bzip2Decompressor keeps between blocks. */
	static int[] cachedBuffer;

	private int scaleX = 4096;
	private int scaleY = 4096;
	private int offsetX;
	private int offsetY;

	TransformSampler() {
		super(1, true);
	}

	/**
	 * Opcode 0: monochrome when the byte is 1; 1, 2: scaleX, scaleY; 3, 4: offsetX, offsetY
	 * (unsigned shorts).
	 */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.scaleX = stream.readUnsignedShort(-13);
		else if (opcode == 2)
			this.scaleY = stream.readUnsignedShort(-13);
		else if (opcode == 3)
			this.offsetX = stream.readUnsignedShort(-13);
		else if (opcode == 4)
			this.offsetY = stream.readUnsignedShort(-13);
	}

	final void fill(int[][] out, int y) {
		int sourceY = (int) (((long) AudioEffect.yTable[y] * this.scaleY >> 12) + this.offsetY) * AudioEffect.height >> 12;
		int[][] in = inputRows(0, sourceY);
		for (int c = 0; c < out.length; c++) {
			for (int x = 0; x < AudioEffect.width; x++) {
				int sourceX = (int) (((long) AudioEffect.xTable[x] * this.scaleX >> 12) + this.offsetX) * AudioEffect.width >> 12;
				out[c][x] = in[c][sourceX & AudioEffect.widthMask];
			}
		}
	}
}
