import jaggl.opengl;

/**
 * The OpenGL toolkit's font (RenderContext.createMesh): one texture per glyph, white where the
 * glyph sprite is inked (with the sprite's alpha when it has one) and clear elsewhere, drawn as a
 * quad whose colour the texture modulates. A glyph stands at its sprite's offsets from the pen
 * position, as in BitmapFont; alpha 0 draws nothing and partial alpha blends.
 */
final class GlFont extends TextRenderer {
	private RenderContext context;
	private Texture[] glyphs;
	private int[] xOffsets;
	private int[] yOffsets;

	GlFont(RenderContext context, FontMetrics metrics, Sprite[] sprites) {
		super(context, metrics);
		this.context = context;
		glyphs = new Texture[sprites.length];
		xOffsets = new int[sprites.length];
		yOffsets = new int[sprites.length];
		for (int index = 0; index < sprites.length; index++) {
			Sprite sprite = sprites[index];
			xOffsets[index] = sprite.offsetX;
			yOffsets[index] = sprite.offsetY;
			if (sprite.width <= 0 || sprite.height <= 0) {
				continue;
			}
			int[] pixels = new int[sprite.width * sprite.height];
			for (int pixel = 0; pixel < pixels.length; pixel++) {
				if (sprite.pixels[pixel] != 0) {
					int alpha = sprite.alpha != null ? sprite.alpha[pixel] & 255 : 255;
					pixels[pixel] = alpha << 24 | 0xffffff;
				}
			}
			glyphs[index] = Texture.create(0, sprite.height, false, sprite.width, context, pixels);
			glyphs[index].setFiltering(false);
		}
	}

	final void drawChar(char c, int x, int y, int color, boolean shadow) {
		Texture glyph = glyphs[c];
		if (glyph == null) {
			return;
		}
		context.beginDraw();
		context.setActiveTexture(0);
		context.bindTexture(glyph);
		context.setTexEnvBlend(1);
		context.setBlendMode(1);
		opengl gl = context.gl;
		gl.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		int left = x + xOffsets[c];
		int top = y + yOffsets[c];
		gl.glBegin(7);
		gl.glTexCoord2f(0.0F, glyph.scaleV);
		gl.glVertex2i(left, top);
		gl.glTexCoord2f(0.0F, 0.0F);
		gl.glVertex2i(left, top + glyph.height);
		gl.glTexCoord2f(glyph.scaleU, 0.0F);
		gl.glVertex2i(left + glyph.width, top + glyph.height);
		gl.glTexCoord2f(glyph.scaleU, glyph.scaleV);
		gl.glVertex2i(left + glyph.width, top);
		gl.glEnd();
	}

	/**
	 * Draws through a clip mask (RenderContext.createMask) placed at maskX, maskY, sampled on the
	 * second texture unit as ScalableSprite.drawMasked does; a null mask draws as drawChar.
	 */
	final void drawStyledChar(char c, int x, int y, int color, boolean shadow, LoginConnector mask, int maskX, int maskY) {
		if (mask == null) {
			drawChar(c, x, y, color, shadow);
			return;
		}
		Texture glyph = glyphs[c];
		if (glyph == null) {
			return;
		}
		Texture map = ((TextureHolder) mask).texture;
		context.beginDraw();
		context.setActiveTexture(0);
		context.bindTexture(glyph);
		context.setTexEnvBlend(1);
		context.setActiveTexture(1);
		context.bindTexture(map);
		context.setTexEnvCombine(7681, 8448);
		context.setTexEnvSource(0, 34168, 768);
		context.setBlendMode(1);
		int left = x + xOffsets[c];
		int top = y + yOffsets[c];
		int right = left + glyph.width;
		int bottom = top + glyph.height;
		float scaleU = map.scaleU / (float) map.width;
		float scaleV = map.scaleV / (float) map.height;
		float u0 = scaleU * (float) (left - maskX);
		float u1 = scaleU * (float) (right - maskX);
		float v0 = map.scaleV - scaleV * (float) (top - maskY);
		float v1 = map.scaleV - scaleV * (float) (bottom - maskY);
		opengl gl = context.gl;
		gl.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		gl.glBegin(7);
		gl.glMultiTexCoord2f(33984, 0.0F, glyph.scaleV);
		gl.glMultiTexCoord2f(33985, u0, v0);
		gl.glVertex2i(left, top);
		gl.glMultiTexCoord2f(33984, 0.0F, 0.0F);
		gl.glMultiTexCoord2f(33985, u0, v1);
		gl.glVertex2i(left, bottom);
		gl.glMultiTexCoord2f(33984, glyph.scaleU, 0.0F);
		gl.glMultiTexCoord2f(33985, u1, v1);
		gl.glVertex2i(right, bottom);
		gl.glMultiTexCoord2f(33984, glyph.scaleU, glyph.scaleV);
		gl.glMultiTexCoord2f(33985, u1, v0);
		gl.glVertex2i(right, top);
		gl.glEnd();
		context.setTexEnvSource(0, 5890, 768);
		context.setTexEnvBlend(1);
		context.bindTexture((RenderLayer) null);
		context.setActiveTexture(0);
	}
}
