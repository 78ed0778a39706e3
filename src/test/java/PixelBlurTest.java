/*
 * Exercises PixelBlur on square blocks: scroll rotates columns and rows with wraparound, and the
 * blurring constructor keeps a uniform block unchanged and spreads a lone pixel, even after a
 * larger block was blurred first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PixelBlurTest {

	/**
	 * Pixel i holds i, so after a scroll each value shows the position it came from.
	 */
	private static int[] ramp(int count) {
		int[] pixels = new int[count];
		for (int index = 0; index < count; index++) {
			pixels[index] = index;
		}
		return pixels;
	}

	@Test
	public void scrollWrapsColumnsAndRows() {
		PixelBlur block = new PixelBlur(7, 4, ramp(16), false);
		// x 1 moves each row left one column with wraparound, so row 0 reads 1, 2, 3, 0; the next
		// call undoes that and moves every row up one, so row 0 goes to the end.
		block.scroll(1, 0);
		assertArrayEquals(new int[] {1, 2, 3, 0, 5, 6, 7, 4, 9, 10, 11, 8, 13, 14, 15, 12}, block.getPixels());
		block.scroll(-1, 1);
		assertArrayEquals(new int[] {4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 0, 1, 2, 3}, block.getPixels());
		assertEquals(7, block.sourceWidth);
	}

	@Test
	public void blurKeepsAnEvenBlockAndAveragesAPoint() {
		int[] even = new int[16];
		java.util.Arrays.fill(even, 0x102030);
		PixelBlur flat = new PixelBlur(1, 4, even, true);
		for (int pixel : flat.getPixels()) {
			assertEquals(0x102030, pixel);
		}
		// One bright pixel spreads over its 3x3 neighbourhood, wrapping at the edges: 0x900000 / 9.
		int[] point = new int[16];
		point[0] = 0x900000;
		int[] blurred = new PixelBlur(1, 4, point, true).getPixels();
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 4; x++) {
				boolean near = (x == 0 || x == 1 || x == 3) && (y == 0 || y == 1 || y == 3);
				assertEquals("pixel " + x + "," + y, near ? 0x100000 : 0, blurred[y * 4 + x]);
			}
		}
	}

	@Test
	public void smallerBlockBlurredAfterALargerOneKeepsItsSize() {
		// A larger 8 by 8 block is blurred first so the test shows that the 4 by 4 output does not
		// depend on it.
		new PixelBlur(1, 8, new int[64], true);
		int[] even = new int[16];
		java.util.Arrays.fill(even, 0x102030);
		int[] expected = even.clone();
		assertArrayEquals(expected, new PixelBlur(1, 4, even, true).getPixels());
	}
}
