/*
 * Gives a BufferedFrameBuffer the canvas size, sets single pixels, and checks where draw and
 * drawRegion put them on an AWT image.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class FrameBufferTest {

	@Test
	public void bufferedFrameBufferShowsItsPixelsAtTheGivenPlace() {
		Canvas canvas = new Canvas();
		canvas.setSize(4, 3);
		FrameBuffer buffer = new BufferedFrameBuffer();
		buffer.initialize(canvas, -118);
		assertEquals(4, buffer.width);
		assertEquals(3, buffer.height);
		assertEquals(12, buffer.pixels.length);
		// In a 4-pixel-wide buffer, index 1 + 2 * 4 is column 1, row 2.
		buffer.pixels[1 + 2 * 4] = 0x123456;
		BufferedImage target = new BufferedImage(6, 5, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = target.getGraphics();
		// Drawn at offset (2, 1), buffer pixel (1, 2) lands at (3, 3), and the target's (2, 1)
		// receives buffer pixel (0, 0), which is still 0.
		buffer.draw(graphics, 2, (byte) -10, 1);
		assertEquals(0x123456, target.getRGB(3, 3) & 0xffffff);
		assertEquals(0, target.getRGB(2, 1) & 0xffffff);
		// A region copy leaves pixels outside the region alone.
		buffer.pixels[0] = 0xff0000;
		buffer.pixels[3] = 0x00ff00;
		BufferedImage region = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		// Row 0's column 0 arrives in the target, but column 3, although set green, stays outside
		// the copied region and remains 0.
		buffer.drawRegion(1, 0, region.getGraphics(), 0, 0, 1);
		assertEquals(0xff0000, region.getRGB(0, 0) & 0xffffff);
		assertEquals(0, region.getRGB(3, 0) & 0xffffff);
	}
}
