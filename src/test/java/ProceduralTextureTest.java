import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ProceduralTextureTest {

	/**
	 * The small world's brick texture is bricks (TextureGenerator), blurred with radius 2
	 * (BlurEffect) and coloured brick red (ColorPalette, TremoloEffect): its red varies from brick
	 * to mortar, no step between neighbours is more than a fifth of that range (the five-wide box
	 * blur; the unblurred bricks step by most of it), and red stays above green above blue.
	 */
	@Test
	public void bricksAreBlurredAndColoured() {
		SpriteFrames frames = new SpriteFrames(new ByteStream(TexturesBuilder.texture(TexturesBuilder.BRICKS)));
		int size = 64;
		int[] pixels = frames.renderInts(null, size, size, false, 1.0, false, null, 0);
		int min = 255;
		int max = 0;
		int step = 0;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int pixel = pixels[x + y * size];
				int red = pixel >> 16 & 0xff;
				int green = pixel >> 8 & 0xff;
				int blue = pixel & 0xff;
				assertTrue(red >= green && green >= blue);
				min = Math.min(min, red);
				max = Math.max(max, red);
				if (x > 0)
					step = Math.max(step, Math.abs(red - (pixels[x - 1 + y * size] >> 16 & 0xff)));
			}
		}
		assertTrue(max - min > 100);
		assertTrue(step <= (max - min) / 5 + 4);
	}

	/**
	 * A texture of a sprite (op 27) scaled by the shade (op 35, its scale set to 4.0) of a tile mask
	 * (op 16, its defaults: 0 on the first four rows, 4096 below), read as the small world's
	 * textures are. The shade lights the rows where the mask steps, 0, 3, 4 and 63 (wrapping), at
	 * 4096 - 4096 / sqrt(17): red 193 of the sprite's 255. The sprite's 4 by 4 frame stands at the
	 * top left of an 8 by 8 canvas, whose transparent rest is black: row 63 and the right half.
	 */
	@Test
	public void spriteScaledByTheShadeOfATileMask() throws Exception {
		byte[][] frames = { new byte[16], new byte[64] };
		java.util.Arrays.fill(frames[0], (byte) 1);
		SmallWorld world = new SmallWorld();
		world.put(FontsBuilder.SPRITE_ARCHIVE, 1, 0, FontsBuilder.sprites(new int[] { 0, 0xff8040 }, new int[] { 4, 8 }, new int[] { 4, 8 }, frames));
		File folder = Files.createTempDirectory("sprites").toFile();
		CacheWriter.write(world, folder);
		ByteStream texture = new ByteStream(64);
		texture.writeByte(4, true);
		// op 0: the sprite (setting 0, id 1); op 1: the mask; op 2: its shade (setting 0, scale)
		texture.writeByte(27, true);
		texture.writeByte(1, true);
		texture.writeByte(0, true);
		texture.writeShort(1, 0);
		texture.writeByte(16, true);
		texture.writeByte(0, true);
		texture.writeByte(35, true);
		texture.writeByte(1, true);
		texture.writeByte(0, true);
		texture.writeShort(16384, 0);
		texture.writeByte(1, true);
		// op 3: op 0 scaled by op 2, in colour; the layers
		texture.writeByte(34, true);
		texture.writeByte(1, true);
		texture.writeByte(0, true);
		texture.writeByte(0, true);
		texture.writeByte(0, true);
		texture.writeByte(2, true);
		texture.writeByte(3, true);
		texture.writeByte(1, true);
		texture.writeByte(1, true);
		texture.position = 0;
		int size = 64;
		int[] pixels = new SpriteFrames(texture).renderInts(null, size, size, false, 1.0, false, FontDrawTest.archive(folder, FontsBuilder.SPRITE_ARCHIVE), 0);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int pixel = pixels[x + y * size];
				boolean lit = x < size / 2 && (y == 0 || y == 3 || y == 4);
				assertEquals(lit, pixel != 0);
				if (lit)
					assertEquals(193 << 16 | 96 << 8 | 48, pixel & 0xffffff);
			}
		}
	}

	/**
	 * A colour (op 10, 0x804020) whose red is halved (op 25, its red scale 2048) where it is near
	 * the target colour, set to the same 0x804020: every pixel is 0x404020.
	 */
	@Test
	public void colourNearTheTargetIsScaled() {
		ByteStream texture = new ByteStream(32);
		texture.writeByte(3, true);
		texture.writeByte(10, true);
		texture.writeByte(1, true);
		texture.writeByte(0, true);
		texture.writeInt(0x804020, 0);
		texture.writeByte(25, true);
		texture.writeByte(2, true);
		texture.writeByte(4, true);
		texture.writeByte(0x80, true);
		texture.writeShort(0x4020, 0);
		texture.writeByte(3, true);
		texture.writeShort(2048, 0);
		texture.writeByte(0, true);
		texture.writeByte(0, true);
		texture.writeByte(0, true);
		texture.writeByte(1, true);
		texture.writeByte(2, true);
		texture.writeByte(2, true);
		texture.position = 0;
		int[] pixels = new SpriteFrames(texture).renderInts(null, 64, 64, false, 1.0, false, null, 0);
		assertEquals(0x404020, pixels[0] & 0xffffff);
	}

	/**
	 * The bricks as the textures of the software renderer take them (renderArgb into PixelBlur):
	 * scrolled up one row, the last row wraps round to the texture's first.
	 */
	@Test
	public void argbBricksScrollRoundTheirOwnRows() {
		SpriteFrames frames = new SpriteFrames(new ByteStream(TexturesBuilder.texture(TexturesBuilder.BRICKS)));
		int size = 64;
		int[] pixels = frames.renderArgb(-76, size, null, 1.0, size, false, null);
		int[] firstRow = java.util.Arrays.copyOf(pixels, size);
		PixelBlur block = new PixelBlur(0, size, pixels, false);
		block.scroll(0, 1);
		int[] scrolled = block.getPixels();
		assertArrayEquals(firstRow, java.util.Arrays.copyOfRange(scrolled, (size - 1) * size, size * size));
	}
}
