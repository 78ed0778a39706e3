/*
 * Exercises the collision grid (ControlCharsTable) directly. Flags are set by point, by object
 * footprint and by wall, and each is removed again by its matching clear call, which must leave
 * the touched cells at zero; a whole-map clear and RouteCheck's rectangle test follow.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CollisionMapTest {

	@Test
	public void flagsAndReachChecks() {
		ControlCharsTable map = new ControlCharsTable(104, 104);
		assertEquals(0, map.flags[0][5]);
		assertEquals(0, map.flags[5][5]);
		map.addFlag(5, 5, 0x200000);
		map.mark(5, -1, 5);
		assertEquals(0, map.flags[5][5]);

		// a 2 by 2 object at (10, 10), blocking routes and projectiles (not recorded)
		map.addObject(2, true, 0, 2, 10, false, 10);
		assertEquals(0x100 | 0x40000000, map.flags[11][11]);
		map.clearArea((byte) -126, 2, true, 10, 2, false, 0, 10);
		assertEquals(0, map.flags[11][11]);

		// a straight wall on the west side of (20, 20), blocking routes
		map.addWall(0, 20, 0, false, true, (byte) 102, 20);
		// A west wall writes bits into its own cell and into the cell to its west, (19, 20). The
		// clearObject call with the same shape and rotation must remove both.
		assertEquals(0x80 | 0x80 << 22, map.flags[20][20]);
		assertEquals(0x8 | 0x8 << 22, map.flags[19][20]);
		map.clearObject(20, 0, false, false, 20, 0, true);
		assertEquals(0, map.flags[20][20]);
		assertEquals(0, map.flags[19][20]);

		map.addFlag(7, 7, 0x100);
		map.clear();
		assertEquals(0, map.flags[7][7]);

		// rectangles
		assertTrue(RouteCheck.reachedArea(128, 3, 31, 2, 30, 2, 29, 30, 3));
		assertFalse(RouteCheck.reachedArea(128, 3, 31, 2, 30, 2, 28, 30, 3));
	}
}
