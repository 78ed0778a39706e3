/*
 * Draws a GL texture as a 2D sprite with optional padding around it, either at natural size,
 * stretched to a rectangle, mapped onto a parallelogram, tiled over an area, or masked by a second
 * texture. Every draw path first sets filtering, calls context.beginDraw and blend setup, then
 * emits quads with immediate-mode GL calls. The four padding fields, set together by setPadding,
 * shift or shrink the texture inside the drawn area; hasMargins caches whether any is nonzero. An
 * optional overlay texture, made by createOverlay, switches drawBlended and drawScaled to a
 * two-unit path that applyChannel sets up and resetTexEnv undoes.
 */
import jaggl.opengl;

final class ScalableSprite extends Bitmap {
	/**
	 * Added with leftMargin to getPaddedWidth, and in the quad paths pulls the far corner on the
	 * width axis inward.
	 */
	private int left;
	/**
	 * Chooses the constant env colour in applyChannel; set only by createOverlay.
	 */
	private int channel;
	private int leftMargin;
	private RenderContext context;
	/**
	 * Cached by setPadding so draw paths can skip margin arithmetic when all four are zero.
	 */
	private boolean hasMargins;
	private Texture texture;
	private int bottomMargin;
	/**
	 * Null until createOverlay runs; drawBlended and drawScaled pick their two-unit path by
	 * testing it.
	 */
	private Texture overlay;
	private int topMargin;

	/**
	 * Corner 1 is the origin, corner 2 lies along the width axis and corner 3 along the height
	 * axis; the fourth corner is derived so the quad is a parallelogram. The byte colour is packed
	 * as ARGB, so 0x80FF0000 gives red 255, green 0, blue 0, alpha 128, and -1 gives opaque white.
	 */
	final void drawQuad(float x1, float y1, float x2, float y2, float x3, float y3, int clientUnit, int color, int activeUnit) {
		if (hasMargins) {
			float w = (float) getPaddedWidth();
			float h = (float) getPaddedHeight();
			// Per-padded-pixel step along each axis. For example texture width 16 with leftMargin
			// 2 and left 2 gives padded width 20; with x1 0 and x2 40, dx0 is 2, so x1 moves in by
			// 4 and x2 back by 4, leaving 32 screen units for 16 texels.
			float dx0 = (x2 - x1) / w;
			float dy0 = (y2 - y1) / w;
			float dx1 = (x3 - x1) / h;
			float dy1 = (y3 - y1) / h;
			float offX1 = dx1 * (float) topMargin;
			float offY1 = dy1 * (float) topMargin;
			float mx0 = dx0 * (float) leftMargin;
			float my0 = dy0 * (float) leftMargin;
			float nx0 = -dx0 * (float) left;
			float ny0 = -dy0 * (float) left;
			float nx1 = -dx1 * (float) bottomMargin;
			float ny1 = -dy1 * (float) bottomMargin;
			x1 = x1 + mx0 + offX1;
			y1 = y1 + my0 + offY1;
			x2 = x2 + nx0 + offX1;
			y2 = y2 + ny0 + offY1;
			x3 = x3 + mx0 + nx1;
			y3 = y3 + my0 + ny1;
		}

		// Opposite corner, found by adding the width-axis edge to corner 3 (and the height-axis
		// edge to corner 2).
		float x4 = x3 + (x2 - x1);
		float y4 = y2 + (y3 - y1);
		opengl gl = context.gl;
		texture.setFiltering(true);
		context.beginDraw();
		context.bindTexture(texture);
		context.setBlendMode(activeUnit);
		context.setTexEnvBlend(clientUnit);
		gl.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		gl.glBegin(7);
		// The first corner takes v = scaleV and the height-axis corner v = 0, so v runs opposite
		// to the vertex order along that axis.
		gl.glTexCoord2f(0.0F, texture.scaleV);
		gl.glVertex2f(x1, y1);
		gl.glTexCoord2f(0.0F, 0.0F);
		gl.glVertex2f(x3, y3);
		gl.glTexCoord2f(texture.scaleU, 0.0F);
		gl.glVertex2f(x4, y4);
		gl.glTexCoord2f(texture.scaleU, texture.scaleV);
		gl.glVertex2f(x2, y2);
		gl.glEnd();
	}

	/**
	 * Integer-rectangle tiling without filtering.
	 */
	final void drawTiled(int x, int y, int w, int h, int clientUnit, int color, int activeUnit) {
		opengl gl = context.gl;
		int xEnd = x + w;
		int yEnd = y + h;
		texture.setFiltering(false);
		context.beginDraw();
		context.bindTexture(texture);
		context.setBlendMode(activeUnit);
		context.setTexEnvBlend(clientUnit);
		gl.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		// Fast path: one quad whose texture coordinates run past one tile's range, so a 16-wide
		// texture over w 40 gets fracU = 2.5 times scaleU and repeats when sampled with wrapping.
		// Padding forces the per-tile path, since gaps between tiles cannot come from wrapping.
		if (texture.tiled && !hasMargins) {
			float fracV = texture.scaleV * (float) h / texture.height;
			float fracU = texture.scaleU * (float) w / texture.width;
			gl.glBegin(7);
			gl.glTexCoord2f(0.0F, fracV);
			gl.glVertex2i(x, y);
			gl.glTexCoord2f(0.0F, 0.0F);
			gl.glVertex2i(x, yEnd);
			gl.glTexCoord2f(fracU, 0.0F);
			gl.glVertex2i(xEnd, yEnd);
			gl.glTexCoord2f(fracU, fracV);
			gl.glVertex2i(xEnd, y);
			gl.glEnd();
		} else {
			// The matrix push and translate shift every tile by the leading margins and are undone
			// by glPopMatrix after glEnd.
			gl.glPushMatrix();
			gl.glTranslatef((float) leftMargin, (float) topMargin, 0.0F);
			int tileW = getPaddedWidth();
			int tileH = getPaddedHeight();
			int rowBottom = y + texture.height;
			gl.glBegin(7);

			int rowTop;
			int colRight;
			int colLeft;
			// Rows advance by the padded height but each is drawn texture.height tall, which
			// leaves the margins as gaps; only rows that end at or before yEnd are drawn here.
			for (rowTop = y; rowBottom <= yEnd; rowBottom += tileH) {
				colRight = x + texture.width;

				for (colLeft = x; colRight <= xEnd; colLeft += tileW) {
					gl.glTexCoord2f(0.0F, texture.scaleV);
					gl.glVertex2i(colLeft, rowTop);
					gl.glTexCoord2f(0.0F, 0.0F);
					gl.glVertex2i(colLeft, rowBottom);
					gl.glTexCoord2f(texture.scaleU, 0.0F);
					gl.glVertex2i(colRight, rowBottom);
					gl.glTexCoord2f(texture.scaleU, texture.scaleV);
					gl.glVertex2i(colRight, rowTop);
					colRight += tileW;
				}

				// partial tile at the right edge
				if (colLeft < xEnd) {
					float fracU = texture.scaleU * (float) (xEnd - colLeft) / (float) texture.width;
					gl.glTexCoord2f(0.0F, texture.scaleV);
					gl.glVertex2i(colLeft, rowTop);
					gl.glTexCoord2f(0.0F, 0.0F);
					gl.glVertex2i(colLeft, rowBottom);
					gl.glTexCoord2f(fracU, 0.0F);
					gl.glVertex2i(xEnd, rowBottom);
					gl.glTexCoord2f(fracU, texture.scaleV);
					gl.glVertex2i(xEnd, rowTop);
				}

				rowTop += tileH;
			}

			// partial row at the bottom edge
			if (rowTop < yEnd) {
				// v runs from scaleV at rowTop down to fracV at yEnd, covering yEnd - rowTop
				// texels; with height 16 and 4 rows left, fracV is scaleV times 12 / 16.
				float fracV = texture.scaleV * (float) (texture.height - (yEnd - rowTop)) / texture.height;
				colRight = x + texture.width;

				for (colLeft = x; colRight <= xEnd; colLeft += tileW) {
					gl.glTexCoord2f(0.0F, texture.scaleV);
					gl.glVertex2i(colLeft, rowTop);
					gl.glTexCoord2f(0.0F, fracV);
					gl.glVertex2i(colLeft, yEnd);
					gl.glTexCoord2f(texture.scaleU, fracV);
					gl.glVertex2i(colRight, yEnd);
					gl.glTexCoord2f(texture.scaleU, texture.scaleV);
					gl.glVertex2i(colRight, rowTop);
					colRight += tileW;
				}

				if (colLeft < xEnd) {
					float fracU = texture.scaleU * (float) (xEnd - colLeft) / texture.width;
					gl.glTexCoord2f(0.0F, texture.scaleV);
					gl.glVertex2i(colLeft, rowTop);
					gl.glTexCoord2f(0.0F, fracV);
					gl.glVertex2i(colLeft, yEnd);
					gl.glTexCoord2f(fracU, fracV);
					gl.glVertex2i(xEnd, yEnd);
					gl.glTexCoord2f(fracU, texture.scaleV);
					gl.glVertex2i(xEnd, rowTop);
				}
			}

			gl.glEnd();
			gl.glPopMatrix();
		}

	}

	/**
	 * Texture height plus top and bottom margins; the divisor for vertical scaling in drawQuad,
	 * drawScaled and drawQuadMasked, and the row step in drawTiled.
	 */
	final int getPaddedHeight() {
		return texture.height + topMargin + bottomMargin;
	}

	final void createOverlay(int level, int format, int channel) {
		opengl gl = context.gl;
		// halve and bias the colour channels while the overlay is uploaded, then restore the defaults
		gl.glPixelTransferf(3348, 0.5F);
		gl.glPixelTransferf(3349, 0.499F);
		gl.glPixelTransferf(3352, 0.5F);
		gl.glPixelTransferf(3353, 0.499F);
		gl.glPixelTransferf(3354, 0.5F);
		gl.glPixelTransferf(3355, 0.499F);
		// The overlay takes the main texture's width and height, so both can share the same
		// texture coordinates when drawn.
		overlay = Texture.create(format, 3553, texture.width, context, level, texture.height);
		this.channel = channel;
		gl.glPixelTransferf(3348, 1.0F);
		gl.glPixelTransferf(3349, 0.0F);
		gl.glPixelTransferf(3352, 1.0F);
		gl.glPixelTransferf(3353, 0.0F);
		gl.glPixelTransferf(3354, 1.0F);
		gl.glPixelTransferf(3355, 0.0F);
	}

	/**
	 * Natural-size draw offset by the leading margins, with nearest filtering on the main texture.
	 */
	final void drawBlended(int x, int y, int clientUnit, int color, int activeUnit) {
		opengl gl = context.gl;
		texture.setFiltering(false);
		context.beginDraw();
		context.setBlendMode(activeUnit);
		gl.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		int drawX = x + leftMargin;
		int drawY = y + topMargin;
		if (overlay == null) {
			context.bindTexture(texture);
			context.setTexEnvBlend(clientUnit);
			gl.glBegin(7);
			gl.glTexCoord2f(0.0F, texture.scaleV);
			gl.glVertex2i(drawX, drawY);
			gl.glTexCoord2f(0.0F, 0.0F);
			gl.glVertex2i(drawX, drawY + texture.height);
			gl.glTexCoord2f(texture.scaleU, 0.0F);
			gl.glVertex2i(drawX + texture.width, drawY + texture.height);
			gl.glTexCoord2f(texture.scaleU, texture.scaleV);
			gl.glVertex2i(drawX + texture.width, drawY);
			gl.glEnd();
		} else {
			// applyChannel leaves the main texture on unit 1 and the overlay on unit 0, so
			// glTexCoord2f feeds the overlay and the glMultiTexCoord2f calls feed the main texture
			// with identical coordinates.
			applyChannel(clientUnit);
			overlay.setFiltering(false);
			gl.glBegin(7);
			gl.glMultiTexCoord2f(33985, 0.0F, texture.scaleV);
			gl.glTexCoord2f(0.0F, texture.scaleV);
			gl.glVertex2i(drawX, drawY);
			gl.glMultiTexCoord2f(33985, 0.0F, 0.0F);
			gl.glTexCoord2f(0.0F, 0.0F);
			gl.glVertex2i(drawX, drawY + texture.height);
			gl.glMultiTexCoord2f(33985, texture.scaleU, 0.0F);
			gl.glTexCoord2f(texture.scaleU, 0.0F);
			gl.glVertex2i(drawX + texture.width, drawY + texture.height);
			gl.glMultiTexCoord2f(33985, texture.scaleU, texture.scaleV);
			gl.glTexCoord2f(texture.scaleU, texture.scaleV);
			gl.glVertex2i(drawX + texture.width, drawY);
			gl.glEnd();
			// Must follow the quad, or later draws would still combine with unit 1.
			resetTexEnv();
		}

	}

	/**
	 * Texture width plus leftMargin and left.
	 */
	final int getPaddedWidth() {
		return texture.width + leftMargin + left;
	}

	final int getHeight() {
		return texture.height;
	}

	/**
	 * Stretches to w by h with linear filtering; padding is scaled in proportion rather than kept
	 * at fixed size.
	 */
	final void drawScaled(int x, int y, int w, int h, int clientUnit, int color, int activeUnit) {
		opengl gl = context.gl;
		texture.setFiltering(true);
		context.beginDraw();
		context.setBlendMode(activeUnit);
		gl.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		if (hasMargins) {
			// Example: padded width 20, leftMargin 2, texture width 16 and w 40 give sx 2, so the
			// texture spans x + 4 to x + 36.
			float sx = (float) w / (float) getPaddedWidth();
			float sy = (float) h / (float) getPaddedHeight();
			float x0 = (float) x + (float) leftMargin * sx;
			float y0 = (float) y + (float) topMargin * sy;
			float x1 = x0 + (float) texture.width * sx;
			float y1 = y0 + (float) texture.height * sy;
			if (overlay == null) {
				context.bindTexture(texture);
				context.setTexEnvBlend(clientUnit);
				gl.glBegin(7);
				gl.glTexCoord2f(0.0F, texture.scaleV);
				gl.glVertex2f(x0, y0);
				gl.glTexCoord2f(0.0F, 0.0F);
				gl.glVertex2f(x0, y1);
				gl.glTexCoord2f(texture.scaleU, 0.0F);
				gl.glVertex2f(x1, y1);
				gl.glTexCoord2f(texture.scaleU, texture.scaleV);
				gl.glVertex2f(x1, y0);
				gl.glEnd();
			} else {
				applyChannel(clientUnit);
				overlay.setFiltering(true);
				gl.glBegin(7);
				gl.glMultiTexCoord2f(33985, 0.0F, texture.scaleV);
				gl.glTexCoord2f(0.0F, texture.scaleV);
				gl.glVertex2f(x0, y0);
				gl.glMultiTexCoord2f(33985, 0.0F, 0.0F);
				gl.glTexCoord2f(0.0F, 0.0F);
				gl.glVertex2f(x0, y1);
				gl.glMultiTexCoord2f(33985, texture.scaleU, 0.0F);
				gl.glTexCoord2f(texture.scaleU, 0.0F);
				gl.glVertex2f(x1, y1);
				gl.glMultiTexCoord2f(33985, texture.scaleU, texture.scaleV);
				gl.glTexCoord2f(texture.scaleU, texture.scaleV);
				gl.glVertex2f(x1, y0);
				gl.glEnd();
				resetTexEnv();
			}
		} else if (overlay == null) {
			context.bindTexture(texture);
			context.setTexEnvBlend(clientUnit);
			gl.glBegin(7);
			gl.glTexCoord2f(0.0F, texture.scaleV);
			gl.glVertex2i(x, y);
			gl.glTexCoord2f(0.0F, 0.0F);
			gl.glVertex2i(x, y + h);
			gl.glTexCoord2f(texture.scaleU, 0.0F);
			gl.glVertex2i(x + w, y + h);
			gl.glTexCoord2f(texture.scaleU, texture.scaleV);
			gl.glVertex2i(x + w, y);
			gl.glEnd();
		} else {
			applyChannel(clientUnit);
			overlay.setFiltering(true);
			gl.glBegin(7);
			gl.glMultiTexCoord2f(33985, 0.0F, texture.scaleV);
			gl.glTexCoord2f(0.0F, texture.scaleV);
			gl.glVertex2i(x, y);
			gl.glMultiTexCoord2f(33985, 0.0F, 0.0F);
			gl.glTexCoord2f(0.0F, 0.0F);
			gl.glVertex2i(x, y + h);
			gl.glMultiTexCoord2f(33985, texture.scaleU, 0.0F);
			gl.glTexCoord2f(texture.scaleU, 0.0F);
			gl.glVertex2i(x + w, y + h);
			gl.glMultiTexCoord2f(33985, texture.scaleU, texture.scaleV);
			gl.glTexCoord2f(texture.scaleU, texture.scaleV);
			gl.glVertex2i(x + w, y);
			gl.glEnd();
			resetTexEnv();
		}

	}

	/**
	 * Passes the arguments unchanged to the texture's copyFromFramebuffer.
	 */
	final void copyArea(int x, int y, int width, int height, int srcX, int srcY) {
		texture.copyFromFramebuffer(x, y, width, height, srcX, srcY);
	}

	/**
	 * Sets up both texture units for an overlay draw: unit 1 gets the main texture and a combine
	 * mode taken from getBlendSource(clientUnit), unit 0 gets the overlay and a constant colour
	 * picked by channel. It returns with unit 0 active, and each caller must call resetTexEnv
	 * after drawing.
	 */
	private void applyChannel(int clientUnit) {
		context.setActiveTexture(1);
		context.bindTexture(texture);
		context.setTexEnvCombine(context.getBlendSource(clientUnit), 7681);
		context.setTexEnvSource(1, 34167, 768);
		context.setSourceOp(0, 34168, 770);
		context.setActiveTexture(0);
		context.bindTexture(overlay);
		context.setTexEnvCombine(34479, 7681);
		context.setTexEnvSource(1, 34166, 768);
		// A channel outside 0 to 3 sets no colour, leaving whatever env colour was set before.
		if (channel == 0) {
			context.setTexEnvColor(1.0F, 0.5F, 0.5F, 0.0F);
		} else if (channel == 1) {
			context.setTexEnvColor(0.5F, 1.0F, 0.5F, 0.0F);
		} else if (channel == 2) {
			context.setTexEnvColor(0.5F, 0.5F, 1.0F, 0.0F);
		} else if (channel == 3) {
			context.setTexEnvColor(128.5F, 128.5F, 128.5F, 0.0F);
		}

	}

	/**
	 * Unbinds unit 1, puts back its combine, source and operand settings and the unit 0 source,
	 * and ends with unit 0 active so later single-texture draws start from the expected state.
	 */
	private void resetTexEnv() {
		context.setActiveTexture(1);
		context.bindTexture((RenderLayer) null);
		context.setTexEnvCombine(8448, 8448);
		context.setTexEnvSource(1, 34168, 768);
		context.setSourceOp(0, 5890, 770);
		context.setActiveTexture(0);
		context.setTexEnvSource(1, 34168, 768);
	}

	/**
	 * Margins and channel start at zero, so hasMargins is false until setPadding is called.
	 */
	ScalableSprite(RenderContext context, int level, int format, int width, int height) {
		this.left = 0;
		this.hasMargins = false;
		this.bottomMargin = 0;
		this.topMargin = 0;
		this.leftMargin = 0;
		this.channel = 0;
		this.context = context;
		texture = Texture.create(format, 3553, width, context, level, height);
	}

	/**
	 * Builds the texture from the pixel array instead of from format and size.
	 */
	ScalableSprite(RenderContext context, int level, int width, int[] pixels, int depth, int mode) {
		this.left = 0;
		this.hasMargins = false;
		this.bottomMargin = 0;
		this.topMargin = 0;
		this.leftMargin = 0;
		this.channel = 0;
		this.context = context;
		texture = Texture.create(0, level, false, width, context, pixels);
	}

	// Draws at natural size, alpha-blended and untinted.
	final void draw(int x, int y) {
		drawBlended(x, y, 1, -1, 1);
	}

	/**
	 * Opaque white colour and units 1, 1, matching draw.
	 */
	final void drawScaled(int x, int y, int width, int height) {
		drawScaled(x, y, width, height, 1, -1, 1);
	}

	/**
	 * Any nonzero margin, including a negative one, sets hasMargins.
	 */
	final void setPadding(int leftMargin, int topMargin, int left, int bottomMargin) {
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.left = left;
		this.bottomMargin = bottomMargin;
		hasMargins = this.leftMargin != 0 || this.topMargin != 0 || this.left != 0 || this.bottomMargin != 0;
	}

	/**
	 * Like drawQuad, but modulates the sprite by a second texture on unit 1 that is addressed by
	 * screen position rather than by the sprite's own coordinates. The holder must be a
	 * TextureHolder or the cast throws ClassCastException.
	 */
	final void drawQuadMasked(float x1, float y1, float x2, float y2, float x3, float y3, LoginConnector holder, int originX, int originY) {
		Texture map = ((TextureHolder) holder).texture;
		if (hasMargins) {
			float w = (float) getPaddedWidth();
			float h = (float) getPaddedHeight();
			float dx0 = (x2 - x1) / w;
			float dy0 = (y2 - y1) / w;
			float dx1 = (x3 - x1) / h;
			float dy1 = (y3 - y1) / h;
			float offX1 = dx1 * (float) topMargin;
			float offY1 = dy1 * (float) topMargin;
			float mx0 = dx0 * (float) leftMargin;
			float my0 = dy0 * (float) leftMargin;
			float nx0 = -dx0 * (float) left;
			float ny0 = -dy0 * (float) left;
			float nx1 = -dx1 * (float) bottomMargin;
			float ny1 = -dy1 * (float) bottomMargin;
			x1 = x1 + mx0 + offX1;
			y1 = y1 + my0 + offY1;
			x2 = x2 + nx0 + offX1;
			y2 = y2 + ny0 + offY1;
			x3 = x3 + mx0 + nx1;
			y3 = y3 + my0 + ny1;
		}

		float x4 = x3 + (x2 - x1);
		float y4 = y2 + (y3 - y1);
		opengl gl = context.gl;
		texture.setFiltering(true);
		context.beginDraw();
		context.bindTexture(texture);
		context.setTexEnvBlend(0);
		context.setActiveTexture(1);
		context.bindTexture(map);
		context.setTexEnvCombine(7681, 8448);
		context.setTexEnvSource(0, 34168, 768);
		context.setBlendMode(1);
		// Texture coordinate per screen unit. Example: map width 256 with scaleU 1, vertex x 100
		// and originX 36 give u = 64 / 256 = 0.25; v is measured down from map.scaleV.
		float scaleU = map.scaleU / (float) map.width;
		float scaleV = map.scaleV / (float) map.height;
		gl.glBegin(7);
		// Colour is fixed to white and blend mode to 1 here; this method takes no colour argument.
		gl.glColor3f(1.0F, 1.0F, 1.0F);
		gl.glMultiTexCoord2f(33984, 0.0F, texture.scaleV);
		gl.glMultiTexCoord2f(33985, scaleU * (x1 - originX), map.scaleV - scaleV * (y1 - originY));
		gl.glVertex2f(x1, y1);
		gl.glMultiTexCoord2f(33984, 0.0F, 0.0F);
		gl.glMultiTexCoord2f(33985, scaleU * (x3 - originX), map.scaleV - scaleV * (y3 - originY));
		gl.glVertex2f(x3, y3);
		gl.glMultiTexCoord2f(33984, texture.scaleU, 0.0F);
		gl.glMultiTexCoord2f(33985, scaleU * (x4 - originX), map.scaleV - scaleV * (y4 - originY));
		gl.glVertex2f(x4, y4);
		gl.glMultiTexCoord2f(33984, texture.scaleU, texture.scaleV);
		gl.glMultiTexCoord2f(33985, scaleU * (x2 - originX), map.scaleV - scaleV * (y2 - originY));
		gl.glVertex2f(x2, y2);
		gl.glEnd();
		// Restores unit 1's source and texture and returns to unit 0 in the reverse of the setup
		// order, so the next draw is not still masked.
		context.setTexEnvSource(0, 5890, 768);
		context.setTexEnvBlend(1);
		context.bindTexture((RenderLayer) null);
		context.setActiveTexture(0);
	}

	/**
	 * Texture width only, without padding.
	 */
	final int getWidth() {
		return texture.width;
	}

	/**
	 * Integer, unfiltered counterpart of drawQuadMasked at natural size, offset by the leading
	 * margins like drawBlended.
	 */
	final void drawMasked(int x, int y, LoginConnector holder, int originX, int originY) {
		Texture map = ((TextureHolder) holder).texture;
		texture.setFiltering(false);
		context.beginDraw();
		context.bindTexture(texture);
		context.setTexEnvBlend(0);
		context.setActiveTexture(1);
		context.bindTexture(map);
		context.setTexEnvCombine(7681, 8448);
		context.setTexEnvSource(0, 34168, 768);
		context.setBlendMode(1);
		int drawX = x + leftMargin;
		int drawY = y + topMargin;
		int right = drawX + texture.width;
		int bottom = drawY + texture.height;
		float scaleU = map.scaleU / (float) map.width;
		float scaleV = map.scaleV / (float) map.height;
		// The mask coordinates depend only on the rectangle's corners relative to the origin, so
		// they are computed once here and each value is shared by the two vertices on the same
		// edge.
		float u0 = scaleU * (float) (drawX - originX);
		float u1 = scaleU * (float) (right - originX);
		float v0 = map.scaleV - scaleV * (float) (drawY - originY);
		float v1 = map.scaleV - scaleV * (float) (bottom - originY);
		opengl gl = context.gl;
		gl.glBegin(7);
		gl.glColor3f(1.0F, 1.0F, 1.0F);
		gl.glMultiTexCoord2f(33984, 0.0F, texture.scaleV);
		gl.glMultiTexCoord2f(33985, u0, v0);
		gl.glVertex2i(drawX, drawY);
		gl.glMultiTexCoord2f(33984, 0.0F, 0.0F);
		gl.glMultiTexCoord2f(33985, u0, v1);
		gl.glVertex2i(drawX, drawY + texture.height);
		gl.glMultiTexCoord2f(33984, texture.scaleU, 0.0F);
		gl.glMultiTexCoord2f(33985, u1, v1);
		gl.glVertex2i(drawX + texture.width, drawY + texture.height);
		gl.glMultiTexCoord2f(33984, texture.scaleU, texture.scaleV);
		gl.glMultiTexCoord2f(33985, u1, v0);
		gl.glVertex2i(drawX + texture.width, drawY);
		gl.glEnd();
		// Same teardown as drawQuadMasked; it must run before other draws, which assume unit 1 is
		// unbound.
		context.setTexEnvSource(0, 5890, 768);
		context.setTexEnvBlend(1);
		context.bindTexture((RenderLayer) null);
		context.setActiveTexture(0);
	}
}
