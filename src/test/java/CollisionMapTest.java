import static org.junit.Assert.*;

import org.junit.Test;

public class CollisionMapTest {

	@Test
	public void flagsAndReachChecks() {
		ControlCharsTable map = new ControlCharsTable(104, 104);
		assertEquals(-1, map.flags[0][5]);
		assertEquals(0x1000000, map.flags[5][5]);
		map.mark(5, -1, 5);
		assertEquals(0, map.flags[5][5]);

		// a 2 by 2 object at (10, 10), blocking routes
		map.addObject(2, false, 0, 2, 10, false, 10);
		assertEquals(0x1000000 | 0x100 | 0x40000000, map.flags[11][11]);
		map.clearArea((byte) -126, 2, false, 10, 2, false, 0, 10);
		assertEquals(0x1000000, map.flags[11][11]);

		// a straight wall on the west side of (20, 20)
		map.addWall(0, 20, 0, true, false, (byte) 102, 20);
		assertEquals(0x80, map.flags[20][20] & 0xff);
		assertEquals(0x8, map.flags[19][20] & 0xff);
		assertTrue(map.reachedWall(110, 0, 20, 0, 1, 20, 19, 20));
		map.clearObject(20, 0, true, false, 20, 0, false);
		assertEquals(0, map.flags[20][20] & 0xff);

		// rectangles
		assertTrue(RouteCheck.reachedArea(128, 3, 31, 2, 30, 2, 29, 30, 3));
		assertFalse(RouteCheck.reachedArea(128, 3, 31, 2, 30, 2, 28, 30, 3));
		// a walker at (28, 31) stands just west of the 3 by 3 area at (30, 30)
		assertTrue(map.reachedArea(30, 31, (byte) 66, 3, 28, 0, 2, 30, 3));
		// closing the west side (bit 3) turns it away
		assertFalse(map.reachedArea(30, 31, (byte) 66, 3, 28, 0x8, 2, 30, 3));
	}
}
