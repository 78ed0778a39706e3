import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProceduralTextureTest {

	/**
	 * The small world's brick texture is bricks (TextureGenerator), blurred with radius 2
	 * (MapRegion2) and coloured brick red (ColorPalette, TremoloEffect): its red varies from brick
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
}
