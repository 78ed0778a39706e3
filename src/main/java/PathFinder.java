/**
 * The route search for a walker of any size (client.java's dm.a, which moves a wandering NPC) and
 * the local player's walk to a clicked tile, mob or loc (walkTo: SoundMixer's menu actions,
 * MapTileProcessor.placeObject). A breadth-first search over the collision map, straight steps
 * and diagonals, that never cuts a walled corner.
 */
final class PathFinder {
	/** The step that reached each cell of the 128 by 128 search window (0 not reached), and its distance. */
	static int[][] via = new int[128][128];
	static int[][] distance = new int[128][128];
	/** The ring queue of the search. */
	static int[] queueX = new int[4096];
	static int[] queueY = new int[4096];
	/** The local player's last route (walkTo), in walking order. */
	static int[] routeX = new int[50];
	static int[] routeY = new int[50];
	static int walkCount;
	/** The step (via's value less one) of each direction code of PathQueue.findPath. */
	private static final int[] CODE_STEPS = {0, 2, 0, 4, 3, 0, 6, 0, 1, 5, 0, 0, 7};

	/**
	 * Searches a route for the srcSize footprint at (srcX, srcY) to the destination, and writes
	 * its turning points, the last one where it ends, into pathX and pathY in walking order.
	 * type is the arrival test: -4 the tile itself, -3 overlapping the area, -2 touching the area
	 * or a corner of it, -1 touching a side of the area (ControlCharsTable.reachedArea), 0 to 3
	 * and 9 a wall, any other a wall decoration. With force set and no route, the route goes to
	 * the reached tile nearest the destination. Returns the number of points, 0 when the walker
	 * is already there or nothing is reached, -1 when the walker stands outside the map. A 2 by 2
	 * walker takes PathQueue.findPath's route where it finds one.
	 */
	static final int findRoute(int destY, int srcSize, int[] pathY, int destSizeX, int[] pathX, int destX, int destSizeY, ControlCharsTable map, int rotation, int type, boolean force, int srcY, int accessFlags, int srcX, byte dummy) {
		for (int cellX = 0; cellX < 128; cellX++) {
			for (int cellY = 0; cellY < 128; cellY++) {
				via[cellX][cellY] = 0;
				distance[cellX][cellY] = Integer.MAX_VALUE;
			}
		}
		int originX = srcX - 64;
		int originY = srcY - 64;
		if (srcX - map.baseX < 0 || srcY - map.baseY < 0 || srcX - map.baseX >= map.width || srcY - map.baseY >= map.height)
			return -1;
		via[64][64] = 99;
		distance[64][64] = 0;
		int read = 0;
		int write = 0;
		queueX[write] = srcX;
		queueY[write++] = srcY;
		int endX = srcX;
		int endY = srcY;
		boolean found = false;
		int[][] grid = via;
		if (srcSize == 2) {
			for (int[] column : PathQueue.directions)
				java.util.Arrays.fill(column, 0);
			if (found = PathQueue.findPath(destX, map, destY, destSizeX, srcY, srcX, type, false, rotation, destSizeY, accessFlags)) {
				grid = PathQueue.directions;
				endX = WidgetRenderer.slotOffset;
				endY = PathEnd.lastY;
			}
		}
		while (!found && read != write) {
			int x = queueX[read];
			int y = queueY[read];
			read = read + 1 & 0xfff;
			if (arrived(map, x, y, srcSize, destX, destY, destSizeX, destSizeY, type, rotation, accessFlags)) {
				endX = x;
				endY = y;
				found = true;
				break;
			}
			int next = distance[x - originX][y - originY] + 1;
			for (int step = 0; step < 8; step++) {
				// west, east, south, north, then the four diagonals
				int dx = step == 0 || step == 4 || step == 6 ? -1 : step == 1 || step == 5 || step == 7 ? 1 : 0;
				int dy = step == 2 || step == 4 || step == 5 ? -1 : step == 3 || step == 6 || step == 7 ? 1 : 0;
				int cellX = x + dx - originX;
				int cellY = y + dy - originY;
				if (cellX < 0 || cellY < 0 || cellX >= 128 || cellY >= 128 || via[cellX][cellY] != 0)
					continue;
				if (!canStep(map, x, y, dx, dy, srcSize))
					continue;
				via[cellX][cellY] = step + 1;
				distance[cellX][cellY] = next;
				queueX[write] = x + dx;
				queueY[write] = y + dy;
				write = write + 1 & 0xfff;
			}
		}
		if (!found) {
			if (!force)
				return 0;
			// the reached tile nearest the destination area, the shorter route on a tie
			int best = Integer.MAX_VALUE;
			int bestDistance = Integer.MAX_VALUE;
			for (int cellX = 0; cellX < 128; cellX++) {
				for (int cellY = 0; cellY < 128; cellY++) {
					if (via[cellX][cellY] == 0)
						continue;
					int x = cellX + originX;
					int y = cellY + originY;
					int offX = x < destX ? destX - x : x >= destX + Math.max(1, destSizeX) ? x - (destX + Math.max(1, destSizeX) - 1) : 0;
					int offY = y < destY ? destY - y : y >= destY + Math.max(1, destSizeY) ? y - (destY + Math.max(1, destSizeY) - 1) : 0;
					int away = offX * offX + offY * offY;
					if (away < best || away == best && distance[cellX][cellY] < bestDistance) {
						best = away;
						bestDistance = distance[cellX][cellY];
						endX = x;
						endY = y;
					}
				}
			}
		}
		if (endX == srcX && endY == srcY)
			return 0;
		// walk back from the end, keeping the tiles where the step changes
		int count = 0;
		int x = endX;
		int y = endY;
		int lastStep = -1;
		while (x != srcX || y != srcY) {
			int step = grid[x - originX][y - originY];
			step = grid == via ? step - 1 : CODE_STEPS[step];
			if (step != lastStep) {
				if (count == pathX.length)
					break;
				pathX[count] = x;
				pathY[count++] = y;
				lastStep = step;
			}
			x -= step == 0 || step == 4 || step == 6 ? -1 : step == 1 || step == 5 || step == 7 ? 1 : 0;
			y -= step == 2 || step == 4 || step == 5 ? -1 : step == 3 || step == 6 || step == 7 ? 1 : 0;
		}
		for (int low = 0, high = count - 1; low < high; low++, high--) {
			int swapX = pathX[low];
			int swapY = pathY[low];
			pathX[low] = pathX[high];
			pathY[low] = pathY[high];
			pathX[high] = swapX;
			pathY[high] = swapY;
		}
		return count;
	}

	private static final boolean arrived(ControlCharsTable map, int x, int y, int srcSize, int destX, int destY, int destSizeX, int destSizeY, int type, int rotation, int accessFlags) {
		if (type == -4)
			return x == destX && y == destY;
		if (type == -3)
			return RouteCheck.reachedArea(0, destSizeX, y, srcSize, destY, srcSize, x, destX, destSizeY);
		if (type == -2)
			return map.reachedAreaEdge(destSizeX, destSizeY, srcSize, srcSize, accessFlags, y, x, destX, 0, destY);
		if (type == -1)
			return map.reachedArea(destX, y, (byte) 66, destSizeX, x, accessFlags, srcSize, destY, destSizeY);
		if (type >= 0 && type <= 3 || type == 9)
			return map.reachedWall(0, rotation, destX, type, srcSize, y, x, destY);
		return map.reachedDecoration(destY, type, rotation, destX, srcSize, x, 0, y);
	}

	/**
	 * Whether the srcSize footprint at (x, y) may move by (dx, dy): a straight step enters only
	 * free tiles through unwalled edges; a diagonal step needs both straight steps that make it.
	 */
	static final boolean canStep(ControlCharsTable map, int x, int y, int dx, int dy, int srcSize) {
		if (dx != 0 && dy != 0)
			return canStep(map, x, y, dx, 0, srcSize) && canStep(map, x, y, 0, dy, srcSize) && canStep(map, x + dx, y, 0, dy, srcSize) && canStep(map, x, y + dy, dx, 0, srcSize);
		for (int n = 0; n < srcSize; n++) {
			// the footprint's cell on the leading side, and the tile it steps into
			int cellX = dx < 0 ? x : dx > 0 ? x + srcSize - 1 : x + n;
			int cellY = dy < 0 ? y : dy > 0 ? y + srcSize - 1 : y + n;
			if (map.walled(cellX, cellY, dx, dy))
				return false;
			int tileX = cellX + dx - map.baseX;
			int tileY = cellY + dy - map.baseY;
			if (tileX < 0 || tileY < 0 || tileX >= map.width || tileY >= map.height || (map.flags[tileX][tileY] & ControlCharsTable.BLOCKED) != 0)
				return false;
			// a wall between two cells of the entered row or column splits the footprint
			if (n > 0 && map.walled(cellX + dx, cellY + dy, dx == 0 ? -1 : 0, dy == 0 ? -1 : 0))
				return false;
		}
		return true;
	}

	/**
	 * Walks the local player (the srcSize 1 walker at (srcX, srcY) on its plane) towards the
	 * destination, as findRoute takes it, and puts the minimap flag where the route ends. The
	 * server moves the player by the walk packet the caller sent; the route only places the flag.
	 * Returns whether a route was found (with force, to the nearest reachable tile).
	 */
	static final boolean walkTo(int destSizeX, int dummy, int destX, int accessFlags, int srcX, int srcY, int type, int destY, int destSizeY, boolean force, int rotation) {
		walkCount++;
		// a loc that fills an area (its size given) is walked to by its sides
		if (type == 0 && destSizeX != 0)
			type = -1;
		int steps = findRoute(destY, 1, routeY, destSizeX, routeX, destX, destSizeY, ControlCharsTable.maps[HeightLayer.plane], rotation, type, force, srcY, accessFlags, srcX, (byte) -65);
		if (steps <= 0)
			return steps == 0 && srcX == destX && srcY == destY;
		ClientActions.flagX = routeX[steps - 1];
		ClientActions.pendingAction = routeY[steps - 1];
		ClientActions.flagAlternate = false;
		return true;
	}
}
