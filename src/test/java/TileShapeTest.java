/*
 * Checks the shape tables against the vertex offset tables: every triangle must have positive
 * doubled signed area, and each shape's areas must add up to twice the tile's area. For the split
 * tables, each listed side's triangle must run from corner 2 * side to the next even corner.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TileShapeTest {

	/**
	 * Doubled signed area as the cross product of the edges from a; for example, corners at (0,0),
	 * (128,0) and (0,128) give 128 * 128 = 16384.
	 */
	private static int area(int a, int b, int c) {
		int[] x = ShapeTables.vertexXOffsets;
		int[] z = ShapeTables.vertexZOffsets;
		return (x[b] - x[a]) * (z[c] - z[a]) - (z[b] - z[a]) * (x[c] - x[a]);
	}

	private static void check(int[][] a, int[][] b, int[][] c, int[][] split) {
		for (int shape = 0; shape < a.length; shape++) {
			int total = 0;
			for (int t = 0; t < a[shape].length; t++) {
				int twice = area(a[shape][t], b[shape][t], c[shape][t]);
				// counter-clockwise, as the terrain draw expects
				assertTrue("shape " + shape, twice > 0);
				total += twice;
			}
			// the triangles cover the 128 by 128 tile once
			assertEquals("shape " + shape, 2 * 128 * 128, total);
			for (int side = 0; split != null && side < 4; side++) {
				int t = split[shape][side];
				if (t != -1) {
					assertEquals(2 * side, a[shape][t]);
					// The & 7 wraps the last side: side 3 gives 8 & 7 = 0.
					assertEquals(2 * side + 2 & 7, b[shape][t]);
				}
			}
		}
	}

	@Test
	public void everyShapeCoversTheTileOnce() {
		check(ShapeTables.simpleTriangleA, ShapeTables.simpleTriangleB, ShapeTables.simpleTriangleC, null);
		check(ShapeTables.triangleA, ShapeTables.triangleB, ShapeTables.triangleC, ShapeTables.splitTriangles);
	}
}
