import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class TextureHelpersTest {

	@Test
	public void fillSetsCountEntriesFromStart() {
		int[] row = new int[8];
		// A brick row that wraps: the part to the end, then the rest from 0.
		ArrayUtil.fill(row, 6, 2, 4096);
		ArrayUtil.fill(row, 0, 3, 4096);
		assertArrayEquals(new int[] { 4096, 4096, 4096, 0, 0, 0, 4096, 4096 }, row);
	}

	@Test
	public void copyJoinsArraysOfAnyType() {
		int[] palette = { 1, 2, 3 };
		int[] grown = new int[5];
		ArrayUtil.copy(palette, 0, grown, 1, palette.length);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 0 }, grown);
		Object[] parts = { "a", "b" };
		Object[] joined = new Object[3];
		ArrayUtil.copy(parts, 0, joined, 1, 2);
		assertEquals("b", joined[2]);
	}

	@Test
	public void nextIntStaysBelowBoundAndRepeatsForASeed() {
		Random first = new Random(7L);
		Random second = new Random(7L);
		int[] seen = new int[5];
		for (int i = 0; i < 1000; i++) {
			int value = RandomHelper.nextInt(116, 5, first);
			assertTrue(value >= 0 && value < 5);
			assertEquals(value, RandomHelper.nextInt(94, 5, second));
			seen[value]++;
		}
		for (int count : seen)
			assertTrue(count > 100);
		assertEquals(0, RandomHelper.nextInt(92, 1, first));
	}

	@Test(expected = IllegalArgumentException.class)
	public void nextIntRejectsAnEmptyRange() {
		RandomHelper.nextInt(35, 0, new Random(1L));
	}
}
