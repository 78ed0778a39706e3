/**
 * Texture operation 15 (EntityDecoder.createByType, which names it Overlay): the overlay blend of
 * its second input on its first: where the first is dark the two multiply, where it is light
 * their inverses do.
 */
final class OverlayEffect extends RowEffect {

	OverlayEffect() {
		super(2, true);
	}

	/** Opcode 0: monochrome when the byte is 1. */
	final void readConfig(int opcode, int version, ByteStream stream) {
		// This project's own settings layout.
		if (opcode == 0)
			this.monochrome = stream.readUnsignedByte(255) == 1;
	}

	final void fill(int[][] out, int y) {
		int[][] a = inputRows(0, y);
		int[][] b = inputRows(1, y);
		for (int c = 0; c < out.length; c++) {
			for (int x = 0; x < AudioEffect.width; x++) {
				int base = a[c][x];
				int top = b[c][x];
				out[c][x] = base < 2048 ? 2 * base * top >> 12 : 4096 - (2 * (4096 - base) * (4096 - top) >> 12);
			}
		}
	}
}
