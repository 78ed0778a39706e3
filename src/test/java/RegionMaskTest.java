/*
 * Builds a region from one hand-made data block with tileMasks cleared, and checks that plane 1,
 * copied from plane 0, holds 3 at a corner, a middle and the far corner tile; the old static value
 * is put back however the test ends.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RegionMaskTest {

	@Test
	public void planeCopiedFromBelowCoversTheWholeRegion() {
		byte[][][] saved = SceneEntity.tileMasks;
		SceneEntity.tileMasks = null;
		try {
			// opcode 129: plane 0 mode 1 (256 block bytes of 3), plane 1 mode 2 (copy of plane 0), planes 2 and 3 mode 0
			byte[] data = new byte[2 + 256 + 3];
			data[0] = (byte) 129;
			data[1] = 1;
			java.util.Arrays.fill(data, 2, 258, (byte) 3);
			data[258] = 2;
			SceneEntity.buildRegion(0, 0, 11154, true, null, 0, null, data, 0, 0);
			assertEquals(3, SceneEntity.tileMasks[1][0][10]);
			assertEquals(3, SceneEntity.tileMasks[1][10][10]);
			assertEquals(3, SceneEntity.tileMasks[1][63][63]);
		} finally {
			SceneEntity.tileMasks = saved;
		}
	}
}
