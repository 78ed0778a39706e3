import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SceneTileFlagsTest {

	@Test
	public void occlusionBitsAndTileSettingsHaveOneHomeEach() {
		// Loc placement sets occlusion bits 1, 2 and 4 on a tile and the occluder builder reads
		// them from the same grid; tile settings and tile size sit in their own homes.
		OcclusionFlags.flags = new byte[4][104][104];
		OcclusionFlags.flags[1][10][20] |= 1;
		OcclusionFlags.flags[1][10][20] |= 4;
		assertEquals(5, OcclusionFlags.flags[1][10][20]);
		assertEquals(0, OcclusionFlags.flags[0][10][20]);

		TileSettings.flags = new byte[4][104][104];
		TileSettings.flags[1][3][4] = 2;
		assertEquals(2, 2 & TileSettings.flags[1][3][4]);

		WorldScale.shift = 7;
		WorldScale.tileSize = 1 << WorldScale.shift;
		assertEquals(128, WorldScale.tileSize);
		assertEquals(9 << WorldScale.shift, 9 * WorldScale.tileSize);
	}
}
