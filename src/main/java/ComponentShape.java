/**
 * The pattern a sprite component (type 5) draws in place of its sprite when it names a shape
 * (CachedTile.getShape, built by Definitions.createShape): cells of size pixels in two 16-bit
 * colours, scrolled by the component's pattern scroll. WidgetRenderer.drawWidgets renders it;
 * client.java's processWidgets calls update once per tick. Style, id, size and variant are the
 * four values CachedTile keys it by; what they mean is this project's own: style 0 draws a
 * checkerboard, 1 horizontal stripes, 2 vertical stripes; id is the first colour, variant the
 * second.
 */
final class ComponentShape {
	int style;
	int id;
	int size;
	int variant;
	/** The two colours as RGB, worked out by update (or the first render). */
	private int firstRgb = -1;
	private int secondRgb;
	static int renderCount;
	static int updateCount;

	ComponentShape(int style, int id, int size, int variant) {
		this.style = style;
		this.id = id;
		this.size = size < 1 ? 1 : size;
		this.variant = variant;
	}

	/**
	 * Works the two colours out through the colour table, once; processWidgets calls it each tick
	 * with the component's height and the toolkit. The dummy is accepted as callers pass it.
	 */
	final void update(int dummy, int height, SceneContext context) {
		updateCount++;
		if (this.firstRgb == -1) {
			this.firstRgb = ColorTables.shiftTable[this.id & 0xffff];
			this.secondRgb = ColorTables.shiftTable[this.variant & 0xffff];
		}
	}

	/**
	 * Fills width x height at x, y with the pattern, shifted by scrollX and scrollY (in eighths
	 * of a pixel). The zero arguments are dummies, accepted as callers pass them.
	 */
	final void render(int scrollX, int zero1, int x, int zero2, int scrollY, int y, int height, int zero3, int width, SceneContext context) {
		renderCount++;
		this.update(0, height, context);
		int shiftX = (scrollX >> 3) % this.size;
		int shiftY = (scrollY >> 3) % this.size;
		if (shiftX < 0) {
			shiftX += this.size;
		}
		if (shiftY < 0) {
			shiftY += this.size;
		}
		for (int top = -shiftY, row = 0; top < height; top += this.size, row++) {
			for (int left = -shiftX, column = 0; left < width; left += this.size, column++) {
				int cellX = left < 0 ? 0 : left;
				int cellY = top < 0 ? 0 : top;
				int cellWidth = Math.min(left + this.size, width) - cellX;
				int cellHeight = Math.min(top + this.size, height) - cellY;
				int parity = this.style == 1 ? row : this.style == 2 ? column : row + column;
				int colour = (parity & 1) == 0 ? this.firstRgb : this.secondRgb;
				context.fillRect(x + cellX, y + cellY, cellWidth, cellHeight, 0xff000000 | colour, 0);
			}
		}
	}
}
