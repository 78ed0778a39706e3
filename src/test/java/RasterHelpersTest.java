import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RasterHelpersTest {

	@Test
	public void arrayCopyMovesARangeOfAnyArrayType() {
		int[] palette = {1, 2, 3};
		int[] grown = new int[5];
		ArrayUtil.copy(palette, 0, grown, 1, palette.length);
		assertArrayEquals(new int[] {0, 1, 2, 3, 0}, grown);
		byte[] bytes = {9, 8, 7, 6};
		byte[] target = new byte[2];
		ArrayUtil.copy(bytes, 2, target, 0, 2);
		assertArrayEquals(new byte[] {7, 6}, target);
	}

	@Test
	public void medianClampsToTheClipColumns() {
		assertEquals(10, MathUtil.median(10, 20, 5, -3));
		assertEquals(20, MathUtil.median(10, 20, 25, -3));
		assertEquals(15, MathUtil.median(10, 20, 15, -3));
	}

	@Test
	public void shiftTableConvertsHueSaturationValue() {
		int[] table = ColorTables.shiftTable;
		assertEquals(65536, table.length);
		// No saturation gives a grey of the value: 64 / 128 of 256.
		assertEquals(0x808080, table[64]);
		assertEquals(0, table[0]);
		// Hue step 0 at saturation 7/16: red leads, blue is lowest.
		int rgb = table[7 << 7 | 127];
		int red = rgb >> 16 & 0xff;
		int green = rgb >> 8 & 0xff;
		int blue = rgb & 0xff;
		assertEquals(254, red);
		assertEquals(254 * 9 / 16, blue, 1);
		assertEquals(true, green > blue && green < red);
		// A third of the way round (hue step 21 or 22) green leads.
		int greenish = table[22 << 10 | 7 << 7 | 100];
		assertEquals(true, (greenish >> 8 & 0xff) > (greenish >> 16 & 0xff));
	}
}
