import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The per-plane collision maps that client.java (ek.a into lf.q) and SceneUtil.initMapArrays
 * build: the factory takes the height before the width.
 */
public class MapArraysTest {

	@Test
	public void createTakesHeightBeforeWidth() {
		ControlCharsTable map = ControlCharsTable.create((byte) -33, 6, 10);
		assertEquals(10, map.flags.length);
		assertEquals(6, map.flags[0].length);
		assertEquals(10, map.width);
		assertEquals(6, map.height);
	}

	@Test
	public void createdMapHasBlockedBorderAndUndecodedInside() {
		ControlCharsTable map = ControlCharsTable.create((byte) -33, 5, 8);
		assertEquals(-1, map.flags[0][2]);
		assertEquals(-1, map.flags[7][2]);
		assertEquals(-1, map.flags[3][4]);
		assertEquals(0x1000000, map.flags[3][2]);
		map.mark(3, 0, 2);
		assertEquals(0, map.flags[3][2]);
		map.addFlag(6, 3, 0x200000);
		assertEquals(0x1000000 | 0x200000, map.flags[6][3]);
	}

	@Test
	public void eachCallBuildsAFreshMap() {
		ControlCharsTable first = ControlCharsTable.create((byte) -33, 4, 4);
		first.addFlag(1, 1, 0x100);
		ControlCharsTable second = ControlCharsTable.create((byte) -33, 4, 4);
		assertEquals(0x1000000, second.flags[1][1]);
	}
}
