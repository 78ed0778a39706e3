/*
 * Draws a red quad near the origin of a 40 by 40 software canvas, snapshots the pixels, then draws
 * a green quad at 100 to 104 and expects the pixel array unchanged.
 */
import static org.junit.Assert.assertArrayEquals;

import java.awt.Canvas;

import org.junit.Test;

public class SpriteQuadTest {

	/** A quad wholly outside the clip draws nothing, also after another quad was drawn. */
	@Test
	public void quadOutsideTheClipLeavesThePixels() {
		Canvas canvas = new Canvas();
		canvas.setSize(40, 40);
		PixelRenderer toolkit = new PixelRenderer(canvas, null, 0);
		toolkit.clearTo(0);
		int[] red = new int[16];
		int[] green = new int[16];
		java.util.Arrays.fill(red, 0xff0000);
		java.util.Arrays.fill(green, 0x00ff00);
		new OpaqueBitmap(toolkit, red, 4, 4).drawQuad(2, 2, 6, 2, 2, 6, 0, 0, 0);
		// Cloned so that later drawing into toolkit.pixels cannot change the snapshot.
		int[] drawn = toolkit.pixels.clone();
		new OpaqueBitmap(toolkit, green, 4, 4).drawQuad(100, 100, 104, 100, 100, 104, 0, 0, 0);
		assertArrayEquals(drawn, toolkit.pixels);
	}
}
