/**
 * Holds packed RGB pixels in rows of blockSize that can be box-blurred once at construction and
 * later scrolled with wraparound. Both operations write into one static scratch array shared by
 * every instance and then swap it with pixels, so the array given up becomes scratch for the next
 * call on any instance.
 */
final class PixelBlur extends Node {
	private int blockSize;
	int sourceWidth;
	boolean dirty;
	private int[] pixels;
	int offset;
	private static int[] scratch = null;

	/**
	 * Output (x, y) takes input (x + dx, y + dy), both wrapped by masks, so blockSize and
	 * pixels.length must be powers of two; with blockSize 4, dx 1 puts column 0 into column 3.
	 */
	final void scroll(int dx, int dy) {
		if (dx != 0 || dy != 0) {
			if (scratch == null || scratch.length != pixels.length) {
				scratch = new int[pixels.length];
			}
			int pixelCount = pixels.length;
			int shiftX = dx;
			int maskX = blockSize - 1;
			int shiftYIdx = blockSize * dy;
			int maskY = pixelCount - 1;

			for (int i = 0; i < pixelCount; i += blockSize) {
				int yWrapped = i + shiftYIdx & maskY;

				for (int x = 0; x < blockSize; ++x) {
					int xWrapped = x + shiftX & maskX;
					scratch[i + x] = pixels[yWrapped + xWrapped];
				}
			}

			int[] temp = pixels;
			pixels = scratch;
			scratch = temp;
		}
	}

	public static void clearScratch() {
		scratch = null;
	}

	final int[] getPixels() {
		return pixels;
	}

	PixelBlur(int sourceWidth, int blockSize, int[] pixels, boolean blur) {
		this.sourceWidth = sourceWidth;
		this.blockSize = blockSize;
		this.pixels = pixels;
		if (blur) {
			int[] redSums = new int[blockSize];
			int[] greenSums = new int[blockSize];
			int[] blueSums = new int[blockSize];
			if (scratch == null || scratch.length != pixels.length) {
				scratch = new int[pixels.length];
			}
			int maxX = blockSize - 1;
			int maxY = blockSize - 1;
			int total = blockSize * blockSize;

			int addPos = blockSize;
			int subPos = blockSize;
			int pass = 2;

			// Primes per-column sums with row 0, then, after addPos wraps to total, the last two
			// rows: a window centred on the last row, which is written first.
			while (pass >= 0) {
				for (int x = maxX; x >= 0; --x) {
					int pixel = pixels[--addPos];
					redSums[x] += pixel >> 16 & 255;
					greenSums[x] += pixel >> 8 & 255;
					blueSums[x] += pixel & 255;
				}

				if (addPos == 0) {
					addPos = total;
				}

				--pass;
			}

			int dstIndex = total;

			for (int y = maxY; y >= 0; --y) {
				int leftIdx = 1;
				int rightIdx = 1;
				int sumG = 0;
				int sumB = 0;
				int sumR = 0;

				int k;
				for (k = 2; k >= 0; --k) {
					--rightIdx;
					sumR += redSums[rightIdx];
					sumG += greenSums[rightIdx];
					sumB += blueSums[rightIdx];
					if (rightIdx == 0) {
						rightIdx = blockSize;
					}
				}

				for (int x = maxX; x >= 0; --x) {
					--rightIdx;
					--leftIdx;
					// Each output is the truncated 3x3 mean with wraparound at every edge; nine
					// red values of 10 sum to 90 and give 10.
					int avgR = sumR / 9;
					int avgG = sumG / 9;
					int avgB = sumB / 9;
					scratch[--dstIndex] = avgR << 16 | avgG << 8 | avgB;
					sumR += redSums[rightIdx] - redSums[leftIdx];
					sumB += blueSums[rightIdx] - blueSums[leftIdx];
					sumG += greenSums[rightIdx] - greenSums[leftIdx];
					if (rightIdx == 0) {
						rightIdx = blockSize;
					}

					if (leftIdx == 0) {
						leftIdx = blockSize;
					}
				}

				for (int x = maxX; x >= 0; --x) {
					int newPixel = pixels[--addPos];
					int oldPixel = pixels[--subPos];
					redSums[x] += (newPixel >> 16 & 255) - (oldPixel >> 16 & 255);
					greenSums[x] += (newPixel >> 8 & 255) - (oldPixel >> 8 & 255);
					blueSums[x] += (newPixel & 255) - (oldPixel & 255);
				}

				if (addPos == 0) {
					addPos = total;
				}

				if (subPos == 0) {
					subPos = total;
				}
			}

			int[] temp = this.pixels;
			this.pixels = scratch;
			scratch = temp;
		}
	}
}
