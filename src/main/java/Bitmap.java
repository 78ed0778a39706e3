/**
 * A sprite made by a toolkit (SceneContext.createImage, createIndexedImage, grabImage) and drawn
 * only by it. QuadRenderer is the software kind, ScalableSprite the OpenGL kind. Padding adds
 * transparent margins around the width by height pixels; the padded size is what tiles repeat by.
 * In the draw methods mode 0 writes, mode 1 alpha-blends and mode 2 adds, and blend 1 tints by
 * argb.
 */
abstract class Bitmap {

	abstract void setPadding(int left, int top, int right, int bottom);

	abstract int getWidth();

	abstract int getHeight();

	abstract int getPaddedWidth();

	abstract int getPaddedHeight();

	abstract void draw(int x, int y);

	abstract void drawScaled(int x, int y, int width, int height);

	abstract void drawBlended(int x, int y, int blend, int argb, int mode);

	abstract void drawScaled(int x, int y, int width, int height, int blend, int argb, int mode);

	// Repeats the sprite over the area, clipped to it.
	abstract void drawTiled(int x, int y, int width, int height, int blend, int argb, int mode);

	// Draws through a clip mask made by SceneContext.createMask, placed at maskX, maskY.
	abstract void drawMasked(int x, int y, LoginConnector mask, int maskX, int maskY);

	// Maps the sprite onto the parallelogram with corners (x0, y0), (x1, y1) and (x2, y2).
	abstract void drawQuad(float x0, float y0, float x1, float y1, float x2, float y2, int blend, int argb, int mode);

	abstract void drawQuadMasked(float x0, float y0, float x1, float y1, float x2, float y2, LoginConnector mask, int maskX, int maskY);
}
