/**
 * Texture operation 8 (EntityDecoder.createByType, which names it ToneCurve): its input mapped
 * through a curve of points joined by straight lines; values outside the first and last point
 * take their ends. Without settings the curve leaves values as they are.
 */
final class CurveEffect extends RowEffect {
	private int[] pointX = { 0, 4096 };
	private int[] pointY = { 0, 4096 };

	CurveEffect() {
		super(1, true);
	}

	/**
	 * Opcode 0: monochrome when the byte is 1; 1: a point count byte, then each point's input
	 * and output level (unsigned shorts), in rising input order.
	 */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0) {
			this.monochrome = stream.readUnsignedByte(255) == 1;
		} else if (opcode == 1) {
			int count = stream.readUnsignedByte(255);
			this.pointX = new int[count];
			this.pointY = new int[count];
			for (int point = 0; point < count; point++) {
				this.pointX[point] = stream.readUnsignedShort(-13);
				this.pointY[point] = stream.readUnsignedShort(-13);
			}
		}
	}

	private int map(int value) {
		int last = this.pointX.length - 1;
		if (value <= this.pointX[0])
			return this.pointY[0];
		for (int point = 1; point <= last; point++) {
			if (value <= this.pointX[point]) {
				int x0 = this.pointX[point - 1];
				int y0 = this.pointY[point - 1];
				return y0 + (this.pointY[point] - y0) * (value - x0) / Math.max(1, this.pointX[point] - x0);
			}
		}
		return this.pointY[last];
	}

	final void fill(int[][] out, int y) {
		int[][] in = inputRows(0, y);
		for (int c = 0; c < out.length; c++)
			for (int x = 0; x < AudioEffect.width; x++)
				out[c][x] = map(in[c][x]);
	}
}
