/**
 * Texture operation 33 (EntityDecoder.createByType): a filled shape, 4096 inside and 0 outside:
 * a rectangle or an ellipse, by its centre and half sizes (4096 is the whole texture).
 */
final class ShapeEffect extends RowEffect {
	private boolean ellipse;
	private int centreX = 2048;
	private int centreY = 2048;
	private int halfWidth = 1024;
	private int halfHeight = 1024;

	ShapeEffect() {
		super(0, true);
	}

	/**
	 * Opcode 0: an ellipse instead of a rectangle when the byte is 1; 1, 2: the centre; 3, 4: the
	 * half width and half height (unsigned shorts).
	 */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.ellipse = stream.readUnsignedByte(255) == 1;
		else if (opcode == 1)
			this.centreX = stream.readUnsignedShort(-13);
		else if (opcode == 2)
			this.centreY = stream.readUnsignedShort(-13);
		else if (opcode == 3)
			this.halfWidth = Math.max(1, stream.readUnsignedShort(-13));
		else if (opcode == 4)
			this.halfHeight = Math.max(1, stream.readUnsignedShort(-13));
	}

	final void fill(int[][] out, int y) {
		long dy = AudioEffect.yTable[y] - this.centreY;
		for (int x = 0; x < AudioEffect.width; x++) {
			long dx = AudioEffect.xTable[x] - this.centreX;
			boolean inside;
			if (this.ellipse)
				inside = dx * dx * this.halfHeight * this.halfHeight + dy * dy * this.halfWidth * this.halfWidth
						<= (long) this.halfWidth * this.halfWidth * this.halfHeight * this.halfHeight;
			else
				inside = Math.abs(dx) <= this.halfWidth && Math.abs(dy) <= this.halfHeight;
			out[0][x] = inside ? 4096 : 0;
		}
	}
}
