import java.awt.Canvas;
import java.awt.Graphics;

/**
 * The software toolkit's screen: an int RGB pixel array of the canvas's size and the means to
 * copy it, whole or in part, to the canvas. CameraController.createRenderer makes one;
 * PixelRenderer draws into pixels and flips it with draw and drawRegion.
 */
abstract class FrameBuffer {
	int[] pixels;
	int width;
	int height;

	/** Sizes pixels to the canvas and makes the image that shows them; check is -118 or -98. */
	abstract void initialize(Canvas canvas, int check);

	/** Copies the whole buffer to graphics with its top left corner at x, y; check is -10. */
	abstract void draw(Graphics graphics, int x, byte check, int y);

	/** Copies the part width by height at x, y to the same place in graphics; check is 0. */
	abstract void drawRegion(int width, int check, Graphics graphics, int y, int x, int height);
}
