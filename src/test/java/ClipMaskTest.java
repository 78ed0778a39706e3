import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ClipMaskTest {

	/**
	 * A component's clip mask spans each row's first opaque run of its sprite: a frame 2 pixels
	 * wide, fully opaque, on a canvas 5 wide (padded right by its wider neighbour) gives width 2.
	 */
	@Test
	public void rowOpaqueToTheRightEdgeEndsAtTheImage() throws Exception {
		File folder = Files.createTempDirectory("mask").toFile();
		SmallWorld world = new SmallWorld();
		world.put(FontsBuilder.SPRITE_ARCHIVE, 0, 0, FontsBuilder.sprites(new int[] { 0, 0xffffff }, new int[] { 2, 5 },
				new int[] { 1, 1 }, new byte[][] { { 1, 1 }, new byte[5] }));
		CacheWriter.write(world, folder);
		Widgets.spriteArchive = FontDrawTest.archive(folder, FontsBuilder.SPRITE_ARCHIVE);
		CachedTile component = new CachedTile();
		component.id = 0x7fff0000;
		component.spriteId = 0;
		component.getClipMask((byte) 80, new PixelRenderer(new Canvas(), null, 0));
		assertEquals(0, component.maskLineOffsets[0]);
		assertEquals(2, component.maskLineWidths[0]);
	}
}
