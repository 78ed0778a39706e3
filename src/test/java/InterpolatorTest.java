import static org.junit.Assert.*;

import org.junit.Test;

public class InterpolatorTest {

	@Test
	public void endsGiveTheCornerValues() {
		assertEquals(100, Interpolator.interpolate(0, 4, 100, 47, 300));
		assertEquals(-20, Interpolator.interpolate(0, 8, -20, 47, 50));
	}

	@Test
	public void middleGivesTheAverageAndCurveIsSymmetric() {
		assertEquals(200, Interpolator.interpolate(2, 4, 100, 47, 300));
		int quarter = Interpolator.interpolate(1, 4, 0, 47, 1000);
		int threeQuarters = Interpolator.interpolate(3, 4, 0, 47, 1000);
		// cosine easing: a quarter of the way gives about 15% of the way, not 25%
		assertTrue(quarter > 140 && quarter < 150);
		assertEquals(1000, quarter + threeQuarters, 1);
	}

	@Test
	public void risesMonotonicallyAcrossTheCell() {
		int last = Integer.MIN_VALUE;
		for (int offset = 0; offset < 16; offset++) {
			int v = Interpolator.interpolate(offset, 16, 0, 47, 4096);
			assertTrue(v >= last);
			last = v;
		}
	}

	@Test
	public void otherCheckReturnsTheFirstValue() {
		assertEquals(7, Interpolator.interpolate(3, 4, 7, 46, 900));
	}
}
