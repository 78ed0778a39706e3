import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class MapInitTest {

	@Test
	public void initAllocatesOcclusionFlagsPlanesByWidthByHeight() {
		// SceneUtil.initMapArrays passes (73, mapHeight, mapWidth, 4).
		MapInit.init((byte) 73, 88, 104, 4);
		assertEquals(4, OcclusionFlags.flags.length);
		assertEquals(104, OcclusionFlags.flags[0].length);
		assertEquals(88, OcclusionFlags.flags[3][103].length);
		assertEquals(0, OcclusionFlags.flags[2][50][40]);
	}

	@Test
	public void initReplacesTheGridForANewMapSize() {
		MapInit.init((byte) 73, 104, 104, 4);
		byte[][][] first = OcclusionFlags.flags;
		first[1][2][3] = 5;
		MapInit.init((byte) 73, 72, 72, 4);
		assertNotSame(first, OcclusionFlags.flags);
		assertEquals(72, OcclusionFlags.flags[1].length);
		assertEquals(0, OcclusionFlags.flags[1][2][3]);
	}
}
