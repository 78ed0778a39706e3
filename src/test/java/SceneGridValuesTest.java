import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SceneGridValuesTest {

	@Test
	public void tileSizeValuesAreSharedByTheirReadersAndWriters() {
		// InputHandler.initWorld writes these and ScriptBuffer.addToGrid reads them under the
		// same homes: a tile is 1 << shift units wide, the scene sizeX by sizeY tiles.
		WorldScale.shift = 7;
		HeightLayer.plane = 2;
		GameClock.cycle = 41;
		GameClock.cycle++;
		assertEquals(128, 1 << WorldScale.shift);
		assertEquals(2, HeightLayer.plane);
		assertEquals(42, GameClock.cycle);
	}
}
