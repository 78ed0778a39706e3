/**
 * The software toolkit's triangle filler (one per ThreadSlot). Coordinates are relative to the
 * clip corner: x runs from 0 to clipRight, y from 0 to height, and rowOffsets[y] is the index in
 * the renderer's pixels of column 0 on row y. originX/originY is the projection centre in the same
 * frame. alpha is transparency; this file takes it as the target's weight out of 256 (0 draws
 * opaque), and takes texel 0 as transparent: both are its own choice, which no other file shows.
 * clipEdges asks for the x range to be clipped (callers clear it when every vertex is inside).
 */
final class TriangleRasterizer {
	private PixelRenderer renderer;
	int originX;
	int originY;
	int clipRight;
	int height;
	int[] rowOffsets = new int[0];
	int alpha;
	boolean clipEdges;
	/** Cleared by Landscape around its overview drawing and set again after it. */
	boolean batching = true;
	/** Cleared by PixelRenderer for its screen-space triangles, which draw in front of all. */
	boolean depthTest = true;

	TriangleRasterizer(PixelRenderer renderer) {
		this.renderer = renderer;
	}

	final int getOriginX() {
		return this.originX;
	}

	final int getOriginY() {
		return this.originY;
	}

	/** Fills a triangle in one RGB colour. */
	final void drawFlatTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int color) {
		fill(y1, y2, y3, x1, x2, x3, color, color, color, null, 0, null, 0, 0, 0, 0);
	}

	/** Fills a triangle whose RGB vertex colours are interpolated across it. */
	final void drawBlendedTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int color1, int color2, int color3) {
		fill(y1, y2, y3, x1, x2, x3, color1, color2, color3, null, 0, null, 0, 0, 0, 0);
	}

	/**
	 * Fills a triangle whose vertex colours are 16-bit HSL values: the values are interpolated
	 * and each pixel takes its RGB colour from ColorTables.shiftTable.
	 */
	final void drawGouraudTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int hsl1, int hsl2, int hsl3) {
		fill(y1, y2, y3, x1, x2, x3, hsl1, hsl2, hsl3, ColorTables.shiftTable, 0, null, 0, 0, 0, 0);
	}

	/**
	 * Draws a textured triangle. Its camera-space vertices (camX, camY, depth) span the texture:
	 * vertex 1 is texture corner (0, 0), vertex 2 the end of the u axis and vertex 3 the end of the
	 * v axis. Each texel is scaled by the interpolated shade (128 = unchanged). Nothing is drawn
	 * while the texture is not ready.
	 */
	final void drawTexturedTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int shade1, int shade2, int shade3, int camX1, int camX2, int camX3, int camY1, int camY2, int camY3, int depth1, int depth2, int depth3, int textureId) {
		drawTextured(y1, y2, y3, x1, x2, x3, 0, 0, 0, 0, shade1, shade2, shade3, camX1, camX2, camX3, camY1, camY2, camY3, depth1, depth2, depth3, textureId);
	}

	/**
	 * As drawTexturedTriangle, then mixes each pixel towards fogColor by the interpolated fog
	 * amount (0 = no fog, 255 = all fog).
	 */
	final void drawFoggedTexturedTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int fogColor, int fog1, int fog2, int fog3, int shade1, int shade2, int shade3, int camX1, int camX2, int camX3, int camY1, int camY2, int camY3, int depth1, int depth2,
			int depth3, int textureId) {
		drawTextured(y1, y2, y3, x1, x2, x3, fogColor, fog1, fog2, fog3, shade1, shade2, shade3, camX1, camX2, camX3, camY1, camY2, camY3, depth1, depth2, depth3, textureId);
	}

	private void drawTextured(int y1, int y2, int y3, int x1, int x2, int x3, int fogColor, int fog1, int fog2, int fog3, int shade1, int shade2, int shade3, int camX1, int camX2, int camX3, int camY1, int camY2, int camY3, int depth1, int depth2,
			int depth3, int textureId) {
		int[] texels = this.renderer.loadSpriteBits(textureId);
		if (texels == null)
			return;
		int size = this.renderer.needsAlpha(textureId) ? 64 : 128;
		double[] space = new double[] { camX1, camY1, depth1, camX2 - camX1, camY2 - camY1, depth2 - depth1, camX3 - camX1, camY3 - camY1, depth3 - depth1 };
		fill(y1, y2, y3, x1, x2, x3, shade1, shade2, shade3, null, fogColor, texels, size, fog1, fog2, fog3, space);
	}

	private void fill(int y1, int y2, int y3, int x1, int x2, int x3, int c1, int c2, int c3, int[] palette, int fogColor, int[] texels, int size, int fog1, int fog2, int fog3) {
		fill(y1, y2, y3, x1, x2, x3, c1, c2, c3, palette, fogColor, texels, size, fog1, fog2, fog3, null);
	}

	/**
	 * Visits each pixel whose centre lies inside the triangle (either winding) and writes it. The
	 * vertex values c1..c3 are RGB colours, palette indices (palette given) or texel shades (texels
	 * given).
	 */
	private void fill(int y1, int y2, int y3, int x1, int x2, int x3, int c1, int c2, int c3, int[] palette, int fogColor, int[] texels, int size, int fog1, int fog2, int fog3, double[] space) {
		long area = (long) (x2 - x1) * (y3 - y1) - (long) (x3 - x1) * (y2 - y1);
		if (area == 0)
			return;
		int top = Math.max(0, Math.min(y1, Math.min(y2, y3)));
		int bottom = Math.min(Math.min(this.height, this.rowOffsets.length) - 1, Math.max(y1, Math.max(y2, y3)));
		int left = Math.min(x1, Math.min(x2, x3));
		int right = Math.max(x1, Math.max(x2, x3));
		if (this.clipEdges) {
			if (left < 0)
				left = 0;
			if (right > this.clipRight - 1)
				right = this.clipRight - 1;
		}
		int[] pixels = this.renderer.pixels;
		for (int y = top; y <= bottom; y++) {
			int row = this.rowOffsets[y];
			for (int x = left; x <= right; x++) {
				// Barycentric weights of the pixel, scaled by the doubled area.
				long w1 = (long) (x2 - x) * (y3 - y) - (long) (x3 - x) * (y2 - y);
				long w2 = (long) (x3 - x) * (y1 - y) - (long) (x1 - x) * (y3 - y);
				long w3 = area - w1 - w2;
				if (area > 0 ? (w1 < 0 || w2 < 0 || w3 < 0) : (w1 > 0 || w2 > 0 || w3 > 0))
					continue;
				double a = (double) w1 / area;
				double b = (double) w2 / area;
				double c = (double) w3 / area;
				int color;
				if (texels != null) {
					int texel = sample(texels, size, space, x, y);
					// texel 0 skipped as transparent: this file's choice, no file shows it
					if (texel == 0)
						continue;
					int shade = (int) (c1 * a + c2 * b + c3 * c);
					color = shadeColor(texel, shade);
					if (fogColor != 0 || fog1 != 0 || fog2 != 0 || fog3 != 0)
						color = mix(color, fogColor, (int) (fog1 * a + fog2 * b + fog3 * c));
				} else if (palette != null) {
					color = palette[(int) (c1 * a + c2 * b + c3 * c) & 0xffff];
				} else if (c1 == c2 && c2 == c3) {
					color = c1;
				} else {
					int red = (int) ((c1 >> 16 & 0xff) * a + (c2 >> 16 & 0xff) * b + (c3 >> 16 & 0xff) * c);
					int green = (int) ((c1 >> 8 & 0xff) * a + (c2 >> 8 & 0xff) * b + (c3 >> 8 & 0xff) * c);
					int blue = (int) ((c1 & 0xff) * a + (c2 & 0xff) * b + (c3 & 0xff) * c);
					color = red << 16 | green << 8 | blue;
				}
				int index = row + x;
				if (this.alpha == 0)
					pixels[index] = color & 0xffffff;
				else
					pixels[index] = mix(color, pixels[index], this.alpha);
			}
		}
	}

	/**
	 * Texel under screen pixel (x, y): the view ray through the pixel meets the plane spanned by
	 * the origin vertex P and the axes M and N at P + uM + vN.
	 */
	private int sample(int[] texels, int size, double[] space, int x, int y) {
		double dx = (double) (x - this.originX) / this.renderer.scaleX;
		double dy = (double) (y - this.originY) / this.renderer.scaleY;
		double dz = 1.0;
		double px = space[0], py = space[1], pz = space[2];
		double mx = space[3], my = space[4], mz = space[5];
		double nx = space[6], ny = space[7], nz = space[8];
		// d x N and d x M
		double dnx = dy * nz - dz * ny, dny = dz * nx - dx * nz, dnz = dx * ny - dy * nx;
		double dmx = dy * mz - dz * my, dmy = dz * mx - dx * mz, dmz = dx * my - dy * mx;
		double uDiv = mx * dnx + my * dny + mz * dnz;
		double vDiv = nx * dmx + ny * dmy + nz * dmz;
		if (uDiv == 0 || vDiv == 0)
			return 0;
		double u = -(px * dnx + py * dny + pz * dnz) / uDiv;
		double v = -(px * dmx + py * dmy + pz * dmz) / vDiv;
		int tu = (int) Math.floor(u * size) & (size - 1);
		int tv = (int) Math.floor(v * size) & (size - 1);
		return texels[tv * size + tu];
	}

	private static int shadeColor(int rgb, int shade) {
		int red = Math.min(255, (rgb >> 16 & 0xff) * shade >> 7);
		int green = Math.min(255, (rgb >> 8 & 0xff) * shade >> 7);
		int blue = Math.min(255, (rgb & 0xff) * shade >> 7);
		return red << 16 | green << 8 | blue;
	}

	/** Mixes color towards other by amount (0 = color, 256 = other); the scale is this file's choice. */
	private static int mix(int color, int other, int amount) {
		int keep = 256 - amount;
		int redBlue = ((color & 0xff00ff) * keep + (other & 0xff00ff) * amount) >> 8 & 0xff00ff;
		int green = ((color & 0xff00) * keep + (other & 0xff00) * amount) >> 8 & 0xff00;
		return redBlue | green;
	}
}
