/**
 * Draws an overlay's shape on a world-map tile (MapRegion.drawTile): the shapes of TileRenderer3's
 * plain tiles (ShapeTables.simpleTriangleA/B/C, overlay triangles first), scaled to the tile box.
 */
final class OverlayRenderer {
	static int drawCount;

	/**
	 * Fills the tile box (x, y, width by height) with underColor (0 leaves it as it is) and then,
	 * row by row, the part of it that the overlay's shape covers, turned by rotation quarter
	 * turns, with overlayColor (0 draws no overlay). Screen rows run from the tile's north edge
	 * down. tileLevels, lightLevel, layered and the dummy are not used.
	 */
	static final void drawShape(SceneContext context, int shape, int overlayColor, int height, int width, int y, byte[][][] tileLevels, int lightLevel, int underColor, int dummy, int layered, int rotation, int x) {
		drawCount++;
		if (underColor != 0)
			context.fillRect(x, y, width, height, underColor, 0);
		if (overlayColor == 0 || shape >= ShapeTables.simpleOverlayCount.length)
			return;
		int count = ShapeTables.simpleOverlayCount[shape];
		int[] pointX = new int[3];
		int[] pointZ = new int[3];
		for (int row = 0; row < height; row++) {
			// the row's middle, in the tile's 0..128 units, z growing north
			int z = 128 - (256 * row + 128) / height;
			for (int triangle = 0; triangle < count; triangle++) {
				int minX = 129;
				int maxX = -1;
				int[] points = {ShapeTables.simpleTriangleA[shape][triangle], ShapeTables.simpleTriangleB[shape][triangle], ShapeTables.simpleTriangleC[shape][triangle]};
				for (int n = 0; n < 3; n++) {
					int offsetX = ShapeTables.vertexXOffsets[points[n]];
					int offsetZ = ShapeTables.vertexZOffsets[points[n]];
					pointX[n] = rotation == 1 ? offsetZ : rotation == 2 ? 128 - offsetX : rotation == 3 ? 128 - offsetZ : offsetX;
					pointZ[n] = rotation == 1 ? 128 - offsetX : rotation == 2 ? 128 - offsetZ : rotation == 3 ? offsetX : offsetZ;
				}
				for (int n = 0; n < 3; n++) {
					int fromX = pointX[n];
					int fromZ = pointZ[n];
					int toX = pointX[(n + 1) % 3];
					int toZ = pointZ[(n + 1) % 3];
					if (fromZ == toZ || z < Math.min(fromZ, toZ) || z > Math.max(fromZ, toZ))
						continue;
					int edgeX = fromX + (toX - fromX) * (z - fromZ) / (toZ - fromZ);
					minX = Math.min(minX, edgeX);
					maxX = Math.max(maxX, edgeX);
				}
				if (maxX > minX) {
					int left = x + minX * width / 128;
					int right = x + maxX * width / 128;
					if (right > left)
						context.fillRect(left, y + row, right - left, 1, overlayColor, 0);
				}
			}
		}
	}
}
