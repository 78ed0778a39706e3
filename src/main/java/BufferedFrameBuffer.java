/*
 * Wraps an int pixel array in a BufferedImage so writes to pixels show up when the image is
 * painted onto the canvas. initialize must run before draw or drawRegion, and it reads the canvas
 * size only once.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * The frame buffer that CameraController.createRenderer loads by name (its old tag "pk"): a
 * BufferedImage over the pixel array, so drawing needs no image producer.
 */
final class BufferedFrameBuffer extends FrameBuffer {
	private Canvas canvas;
	private BufferedImage image;

	final void initialize(Canvas canvas, int check) {
		this.canvas = canvas;
		this.width = canvas.getSize().width;
		this.height = canvas.getSize().height;
		this.pixels = new int[this.width * this.height];
		DataBufferInt buffer = new DataBufferInt(this.pixels, this.pixels.length);
		// No alpha mask is given, so the top byte of each pixel is ignored and pixels are
		// 0xRRGGBB.
		DirectColorModel model = new DirectColorModel(32, 0xff0000, 0xff00, 0xff);
		// Type 3 is DataBuffer.TYPE_INT, matching the int pixel array.
		SinglePixelPackedSampleModel sampleModel = new SinglePixelPackedSampleModel(3, this.width, this.height, new int[] { 0xff0000, 0xff00, 0xff });
		WritableRaster raster = Raster.createWritableRaster(sampleModel, buffer, new Point(0, 0));
		this.image = new BufferedImage(model, raster, false, new Hashtable());
	}

	final void draw(Graphics graphics, int x, byte check, int y) {
		graphics.drawImage(this.image, x, y, this.canvas);
	}

	final void drawRegion(int width, int check, Graphics graphics, int y, int x, int height) {
		Graphics clipped = graphics.create();
		clipped.clipRect(x, y, width, height);
		// The image is drawn at 0,0 under the clip, so each screen point shows the pixel at the
		// same place in the image.
		clipped.drawImage(this.image, 0, 0, this.canvas);
		clipped.dispose();
	}
}
