/**
 * Shared byte tables. table is the normal-length table that SpriteLighter reads while it shades a
 * height row: for slopes a and b (each 0..255, in sixteenths of the 4096 unit, so the surface
 * normal is (16a, 16b, 4096)) the entry at a * (a + 1) / 2 + b (b from 0 to a) holds 255 divided
 * by that normal's length in 4096ths, so slope 0 gives 255 and steeper slopes give less.
 */
final class ByteArrays {
	/** 256 triangular rows, 32896 entries. */
	static byte[] table = new byte[32896];

	static {
		int index = 0;
		for (int a = 0; a < 256; a++) {
			for (int b = 0; b <= a; b++) {
				table[index++] = (byte) (int) (255.0D / Math.sqrt((double) (a * a + b * b + 65536) / 65536.0D));
			}
		}
	}

	/** Frames of one sprite group, as NodeCache.loadArrays loads them at loading stage 120; no file reads them yet. */
	static Bitmap[] loadedSprites;
}
