import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The line-grid clip bounds that ClanMessages.drawClipped and MapLoader2.routeDraw read: each is
 * one static field that starts at 0 until the clip is set.
 */
public class LineGridClipTest {

	@Test
	public void clipBoundsStartAtZeroAndHoldWhatIsStored() {
		int oldLimit = Camera2.limit;
		int oldMinY = ClipMinY.minY;
		try {
			assertEquals(0, oldLimit);
			assertEquals(0, oldMinY);
			Camera2.limit = 511;
			ClipMinY.minY = 383;
			assertEquals(511, Camera2.limit);
			assertEquals(383, ClipMinY.minY);
		} finally {
			Camera2.limit = oldLimit;
			ClipMinY.minY = oldMinY;
		}
	}
}
