import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class RasterTest {

	@Test
	public void fillSpanCoversStartToEndInclusive() {
		int[] row = new int[8];
		Raster.fillSpan(124, row, 5, 7, 2);
		assertArrayEquals(new int[] {0, 0, 7, 7, 7, 7, 0, 0}, row);
	}

	@Test
	public void fillSpanWithEndBeforeStartDrawsNothing() {
		int[] row = new int[4];
		Raster.fillSpan(127, row, 1, 9, 3);
		assertArrayEquals(new int[4], row);
	}

}
