/**
 * A sprite made by a toolkit (SceneContext.createImage, createIndexedImage, grabImage) and drawn
 * only by it. QuadRenderer is the software kind, ScalableSprite the OpenGL kind. Padding adds
 * transparent margins around the width by height pixels; the padded size is what tiles repeat by.
 * In the draw methods mode 0 writes, mode 1 alpha-blends and mode 2 adds, and blend 1 tints by
 * argb.
 */
abstract class Bitmap {

	abstract void setPadding(int left, int top, int right, int bottom);

	/**
	 * Takes the framebuffer area at (x, y) of this bitmap's size as an overlay that lights it by
	 * channel (0 to 2 one colour, 3 all three): CelestialBody calls it on a body it has just
	 * grabbed (there setBlendMode). ScalableSprite holds it; the software toolkit draws no overlay.
	 */
	abstract void createOverlay(int y, int x, int channel);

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

	// Copies width by height pixels of the toolkit's current target, from (srcX, srcY) on, into
	// the sprite at (x, y): WidgetLayer.renderRegion draws each minimap chunk at the target's corner
	// and copies it into Minimap.image this way.
	abstract void copyArea(int x, int y, int width, int height, int srcX, int srcY);

	// Draws the sprite centred on (x, y), scaled by scale / 4096 and turned counter-clockwise on
	// the screen by angle, 65536 a full turn, through drawQuad in the plain mode (0, 0, 1). The
	// minimap edge arrows (ModelRenderer) and the map icons of ClientActions turn their upward
	// pointing sprite toward a target with it; WidgetRenderer draws rotated component sprites.
	final void drawRotated(float x, float y, int scale, int angle) {
		this.drawRotatedBlended(x, y, scale, angle, 0, 0, 1);
	}

	// drawRotated with drawQuad's blend, colour and mode passed on: WidgetRenderer draws a rotated
	// component sprite this way (1, its alpha over white, 1) when the component is translucent.
	final void drawRotatedBlended(float x, float y, int scale, int angle, int blend, int argb, int mode) {
		double radians = (double) angle * 2.0D * Math.PI / 65536.0D;
		float factor = (float) scale / 4096.0F;
		float cos = (float) Math.cos(radians) * factor;
		float sin = (float) Math.sin(radians) * factor;
		float halfWidth = (float) this.getPaddedWidth() / 2.0F;
		float halfHeight = (float) this.getPaddedHeight() / 2.0F;
		// A point (px, py) from the centre goes to (px * cos + py * sin, py * cos - px * sin).
		float x0 = x - halfWidth * cos - halfHeight * sin;
		float y0 = y - halfHeight * cos + halfWidth * sin;
		float x1 = x + halfWidth * cos - halfHeight * sin;
		float y1 = y - halfHeight * cos - halfWidth * sin;
		float x2 = x - halfWidth * cos + halfHeight * sin;
		float y2 = y + halfHeight * cos + halfWidth * sin;
		this.drawQuad(x0, y0, x1, y1, x2, y2, blend, argb, mode);
	}

	// Draws the sprite so that its point (pivotX, pivotY) lands on (x, y), scaled by scale / 4096
	// and turned like drawRotated, through the mask at (maskX, maskY). CachedTile.drawMinimap
	// draws the minimap this way, centred on the player or the camera focus.
	final void draw(float x, float y, int pivotX, int pivotY, int scale, int angle, LoginConnector mask, int maskX, int maskY) {
		double radians = (double) angle * 2.0D * Math.PI / 65536.0D;
		float factor = (float) scale / 4096.0F;
		float cos = (float) Math.cos(radians) * factor;
		float sin = (float) Math.sin(radians) * factor;
		// The corners relative to the pivot, turned the same way as in drawRotated.
		float left = (float) -pivotX;
		float top = (float) -pivotY;
		float right = (float) (this.getPaddedWidth() - pivotX);
		float bottom = (float) (this.getPaddedHeight() - pivotY);
		float x0 = x + left * cos + top * sin;
		float y0 = y + top * cos - left * sin;
		float x1 = x + right * cos + top * sin;
		float y1 = y + top * cos - right * sin;
		float x2 = x + left * cos + bottom * sin;
		float y2 = y + bottom * cos - left * sin;
		this.drawQuadMasked(x0, y0, x1, y1, x2, y2, mask, maskX, maskY);
	}
}
