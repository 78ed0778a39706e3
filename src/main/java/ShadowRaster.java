/**
 * The OpenGL toolkit's model shadow (RenderModel.createShadow): a coverage grid of the ground
 * cells the model's faces fall on when projected along the light (cells of 1 << shadowShift
 * units). originX and originZ are the grid's first cell, sizeX by sizeZ its cells now in use; the
 * grid can be reused for any size up to the one it was made with. Cells are kept in runs of sizeZ
 * (cell x, z at x * sizeZ + z), the order LightMap subtracts them from its light bytes (there the
 * class is SpriteEffect). A covered cell holds 1: the files do not show the shade a GL shadow
 * takes off.
 */
final class ShadowRaster extends Matrix {
	private RenderContext renderer;
	private int width;
	private int height;
	byte[] cells;
	int originX;
	int originZ;
	int sizeX;
	int sizeZ;

	ShadowRaster(RenderContext renderer, int width, int height) {
		this.renderer = renderer;
		this.width = width;
		this.height = height;
		this.cells = new byte[width * height];
		this.sizeX = width;
		this.sizeZ = height;
	}

	// Whether a grid of width by height cells fits in the one made at construction.
	final boolean canHold(int width, boolean dummy, int height) {
		return width <= this.width && height <= this.height;
	}

	final void clear(int dummy) {
		for (int index = 0; index < cells.length; index++)
			cells[index] = 0;
	}

	// The cells from (left, front) to (right, back), both inclusive.
	final void setBounds(int back, int left, int right, boolean dummy, int front) {
		originX = left;
		originZ = front;
		sizeX = right - left + 1;
		sizeZ = back - front + 1;
	}

	/**
	 * Covers the cells of the triangle (ax, az), (bx, bz), (cx, cz), in cells from the origin;
	 * cells outside the grid are skipped.
	 */
	final void drawTriangle(int ax, int az, int bx, int cx, int bz, byte dummy, int cz) {
		int top = az < bz ? (az < cz ? az : cz) : (bz < cz ? bz : cz);
		int bottom = az > bz ? (az > cz ? az : cz) : (bz > cz ? bz : cz);
		if (top < 0)
			top = 0;
		if (bottom > sizeZ - 1)
			bottom = sizeZ - 1;
		for (int z = top; z <= bottom; z++) {
			int left = Integer.MAX_VALUE;
			int right = Integer.MIN_VALUE;
			// Where the row crosses each edge that spans it.
			int[] xs = { ax, bx, cx };
			int[] zs = { az, bz, cz };
			for (int edge = 0; edge < 3; edge++) {
				int x0 = xs[edge];
				int z0 = zs[edge];
				int x1 = xs[(edge + 1) % 3];
				int z1 = zs[(edge + 1) % 3];
				if ((z < z0 && z < z1) || (z > z0 && z > z1))
					continue;
				int x = z0 == z1 ? x0 : x0 + (x1 - x0) * (z - z0) / (z1 - z0);
				int other = z0 == z1 ? x1 : x;
				if (x < left)
					left = x;
				if (other < left)
					left = other;
				if (x > right)
					right = x;
				if (other > right)
					right = other;
			}
			if (left < 0)
				left = 0;
			if (right > sizeX - 1)
				right = sizeX - 1;
			for (int x = left; x <= right; x++)
				cells[x * sizeZ + z] = 1;
		}
	}
}
