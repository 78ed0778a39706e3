/**
 * The collision map of one plane (Field in PathSearch). Each tile holds a set of flags, indexed
 * relative to baseX and baseY:
 * walls 0x1 north-west, 0x2 north, 0x4 north-east, 0x8 east, 0x10 south-east, 0x20 south,
 * 0x40 south-west, 0x80 west (the minimap route arrows test these); the same bits shifted by 22
 * for walls that block routes (the 2 by 2 search in PathQueue.findPath tests those); 0x100 an
 * object, 0x40000000 an object that blocks routes; 0x40000 a blocking floor decoration;
 * 0x200000 a blocked floor. No file reads flags for projectiles, so the callers' blocksProjectile
 * arguments are not used. A new map has no flags set.
 */
final class ControlCharsTable {

	/**
	 * The reset GameThread.releaseModels runs before the toolkit is let go, for a part of the
	 * program that is not in these files: no file gives that part a static, so it has nothing to
	 * clear.
	 */
	static final void reset() {
	}

	/**
	 * The separators a name may hold besides letters and digits (SpriteFrames.isSpecialChar): the
	 * no-break space, space, underscore and hyphen that MidiVoice.isIdentifierChar names.
	 */
	static char[] chars = { '\u00a0', ' ', '_', '-' };

	/** Tile flags, [x - baseX][y - baseY]. */
	int[][] flags;

	int baseX;

	int baseY;

	int width;

	int height;

	ControlCharsTable(int width, int height) {
		this.width = width;
		this.height = height;
		flags = new int[width][height];
		clear();
	}

	/**
	 * An empty map whose caller sets the size, base and flags itself (the other version's
	 * RenderSetup.createGrid, left out of the build).
	 */
	ControlCharsTable() {
	}

	/**
	 * Clears the flags of every tile.
	 */
	final void clear() {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++)
				flags[x][y] = 0;
		}
	}

	/**
	 * Resets the flags of tile (x, y) to 0: SceneEntity.buildRegion resets the tiles of its
	 * region that lie in the scene this way before decoding (it called this reset in its first
	 * form), and MapRegionLoader2.decodeMapRegion the inner tiles of its chunk. The dummy is not used.
	 */
	final void mark(int x, int dummy, int y) {
		flags[x - baseX][y - baseY] = 0;
	}

	final void addFlag(int x, int y, int flag) {
		flags[x - baseX][y - baseY] |= flag;
	}

	final void removeFlag(int x, int y, int flag) {
		flags[x - baseX][y - baseY] &= ~flag;
	}

	/**
	 * Removes a blocking floor decoration (0x40000) from (x, y).
	 */
	final void clearTile(int x, int y, int dummy) {
		removeFlag(x, y, 0x40000);
	}

	/**
	 * Marks (x, y) as a blocked floor (0x200000): SpriteSequence.shadeTiles calls it for tiles whose
	 * settings have bit 1 set. The dummy is not used.
	 */
	final void flagBlocked(int y, byte dummy, int x) {
		addFlag(x, y, 0x200000);
	}

	/**
	 * Blocks the sizeX by sizeY tiles from (x, y): 0x100, plus 0x40000000 unless routes may pass
	 * it. blocksProjectile is not used.
	 */
	final void addObject(int sizeY, boolean blocksProjectile, int dummy, int sizeX, int x, boolean routePasses, int y) {
		changeObject(x, y, sizeX, sizeY, blocksProjectile, routePasses, true);
	}

	/**
	 * The reverse of addObject; rotations 1 and 3 swap the sizes, as they turn the object.
	 */
	final void clearArea(byte dummy, int sizeX, boolean blocksProjectile, int x, int sizeY, boolean routePasses, int rotation, int y) {
		if (rotation == 1 || rotation == 3) {
			int size = sizeX;
			sizeX = sizeY;
			sizeY = size;
		}
		changeObject(x, y, sizeX, sizeY, blocksProjectile, routePasses, false);
	}

	private final void changeObject(int x, int y, int sizeX, int sizeY, boolean blocksProjectile, boolean routePasses, boolean add) {
		int flag = 0x100;
		if (!routePasses)
			flag |= 0x40000000;
		for (int tileX = x; tileX < x + sizeX; tileX++) {
			if (tileX - baseX < 0 || tileX - baseX >= width)
				continue;
			for (int tileY = y; tileY < y + sizeY; tileY++) {
				if (tileY - baseY < 0 || tileY - baseY >= height)
					continue;
				if (add)
					addFlag(tileX, tileY, flag);
				else
					removeFlag(tileX, tileY, flag);
			}
		}
	}

	/**
	 * Sets the flags of a wall of the given type (0 straight, 1 and 3 corner, 2 L-shaped) and
	 * rotation on (x, y) and on the tiles it faces. blocksProjectile is not used.
	 */
	final void addWall(int rotation, int x, int type, boolean routePasses, boolean blocksProjectile, byte dummy, int y) {
		changeWall(x, y, type, rotation, 0, true);
		if (!routePasses)
			changeWall(x, y, type, rotation, 22, true);
	}

	/**
	 * The reverse of addWall.
	 */
	final void clearObject(int y, int type, boolean routePasses, boolean dummy, int x, int rotation, boolean blocksProjectile) {
		changeWall(x, y, type, rotation, 0, false);
		if (!routePasses)
			changeWall(x, y, type, rotation, 22, false);
	}

	// One table for both sets of wall bits: the route bits (shift 22) are the unshifted wall bits,
	// diagonal ones (0x1, 0x4, 0x10, 0x40) included, shifted by 22.
	private final void changeWall(int x, int y, int type, int rotation, int shift, boolean add) {
		if (type == 0) {
			if (rotation == 0) {
				changeWallFlag(x, y, 0x80 << shift, add);
				changeWallFlag(x - 1, y, 0x8 << shift, add);
			} else if (rotation == 1) {
				changeWallFlag(x, y, 0x2 << shift, add);
				changeWallFlag(x, y + 1, 0x20 << shift, add);
			} else if (rotation == 2) {
				changeWallFlag(x, y, 0x8 << shift, add);
				changeWallFlag(x + 1, y, 0x80 << shift, add);
			} else if (rotation == 3) {
				changeWallFlag(x, y, 0x20 << shift, add);
				changeWallFlag(x, y - 1, 0x2 << shift, add);
			}
		} else if (type == 1 || type == 3) {
			if (rotation == 0) {
				changeWallFlag(x, y, 0x1 << shift, add);
				changeWallFlag(x - 1, y + 1, 0x10 << shift, add);
			} else if (rotation == 1) {
				changeWallFlag(x, y, 0x4 << shift, add);
				changeWallFlag(x + 1, y + 1, 0x40 << shift, add);
			} else if (rotation == 2) {
				changeWallFlag(x, y, 0x10 << shift, add);
				changeWallFlag(x + 1, y - 1, 0x1 << shift, add);
			} else if (rotation == 3) {
				changeWallFlag(x, y, 0x40 << shift, add);
				changeWallFlag(x - 1, y - 1, 0x4 << shift, add);
			}
		} else if (type == 2) {
			if (rotation == 0) {
				changeWallFlag(x, y, 0x82 << shift, add);
				changeWallFlag(x - 1, y, 0x8 << shift, add);
				changeWallFlag(x, y + 1, 0x20 << shift, add);
			} else if (rotation == 1) {
				changeWallFlag(x, y, 0xa << shift, add);
				changeWallFlag(x, y + 1, 0x20 << shift, add);
				changeWallFlag(x + 1, y, 0x80 << shift, add);
			} else if (rotation == 2) {
				changeWallFlag(x, y, 0x28 << shift, add);
				changeWallFlag(x + 1, y, 0x80 << shift, add);
				changeWallFlag(x, y - 1, 0x2 << shift, add);
			} else if (rotation == 3) {
				changeWallFlag(x, y, 0xa0 << shift, add);
				changeWallFlag(x, y - 1, 0x2 << shift, add);
				changeWallFlag(x - 1, y, 0x8 << shift, add);
			}
		}
	}

	private final void changeWallFlag(int x, int y, int flag, boolean add) {
		if (x - baseX < 0 || x - baseX >= width || y - baseY < 0 || y - baseY >= height)
			return;
		if (add)
			addFlag(x, y, flag);
		else
			removeFlag(x, y, flag);
	}

	/** A tile a route may not enter: an object that blocks routes, a blocked floor, a blocking floor decoration. */
	static final int BLOCKED = 0x40000000 | 0x200000 | 0x40000;

	/**
	 * Whether a route wall (the wall bits shifted by 22) stands on the edge of (x, y) that faces
	 * (x + dx, y + dy), one step along an axis. Tiles outside the map count as walled.
	 */
	final boolean walled(int x, int y, int dx, int dy) {
		int tileX = x - baseX;
		int tileY = y - baseY;
		if (tileX < 0 || tileY < 0 || tileX >= width || tileY >= height)
			return true;
		int side = dx < 0 ? 0x80 : dx > 0 ? 0x8 : dy > 0 ? 0x2 : 0x20;
		return (flags[tileX][tileY] & side << 22) != 0;
	}

	/**
	 * Whether the srcSize footprint at (x, y) touches the destWidth by destHeight area at
	 * (destX, destY) from one of its four sides, through an edge with no wall and on a side that
	 * accessFlags (bit 0 west, 1 north, 2 east, 3 south, as the loc rotation turns them) does not
	 * close. The route search's type -1 (PathQueue.findPath, PathSearch.searchPath,
	 * PathFinder.findRoute).
	 */
	final boolean reachedArea(int destX, int y, byte dummy, int destWidth, int x, int accessFlags, int srcSize, int destY, int destHeight) {
		return touchesArea(x, y, srcSize, destX, destY, destWidth, destHeight, accessFlags, false);
	}

	/**
	 * As reachedArea, but a footprint touching one of the area's corners from a diagonal also
	 * reaches it (the route search's type -2, walking to a mob).
	 */
	final boolean reachedAreaEdge(int destWidth, int destHeight, int srcSizeX, int srcSizeY, int accessFlags, int y, int x, int destX, int dummy, int destY) {
		if (touchesArea(x, y, srcSizeX, destX, destY, destWidth, destHeight, accessFlags, false))
			return true;
		return touchesArea(x, y, srcSizeX, destX, destY, destWidth, destHeight, accessFlags, true);
	}

	private final boolean touchesArea(int x, int y, int srcSize, int destX, int destY, int destWidth, int destHeight, int accessFlags, boolean corners) {
		int srcEndX = x + srcSize;
		int srcEndY = y + srcSize;
		int destEndX = destX + destWidth;
		int destEndY = destY + destHeight;
		if (corners)
			return (srcEndX == destX || x == destEndX) && (srcEndY == destY || y == destEndY);
		boolean overlapX = x < destEndX && destX < srcEndX;
		boolean overlapY = y < destEndY && destY < srcEndY;
		for (int side = 0; side < 4; side++) {
			if ((accessFlags & 1 << side) != 0)
				continue;
			// side 0 west, 1 north, 2 east, 3 south of the area
			if (side == 0 ? srcEndX != destX || !overlapY : side == 1 ? y != destEndY || !overlapX : side == 2 ? x != destEndX || !overlapY : srcEndY != destY || !overlapX)
				continue;
			int dx = side == 0 ? 1 : side == 2 ? -1 : 0;
			int dy = side == 1 ? -1 : side == 3 ? 1 : 0;
			// the footprint's cells on the touching side, each stepping into the area
			int fromX = side == 0 ? srcEndX - 1 : side == 2 ? x : Math.max(x, destX);
			int toX = side == 0 || side == 2 ? fromX : Math.min(srcEndX, destEndX) - 1;
			int fromY = side == 3 ? srcEndY - 1 : side == 1 ? y : Math.max(y, destY);
			int toY = side == 1 || side == 3 ? fromY : Math.min(srcEndY, destEndY) - 1;
			for (int cellX = fromX; cellX <= toX; cellX++) {
				for (int cellY = fromY; cellY <= toY; cellY++) {
					if (!walled(cellX, cellY, dx, dy))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Whether the srcSize footprint at (x, y) reaches the wall of the given type (0 straight,
	 * 1 and 3 corner, 2 L-shaped, 9 diagonal) and rotation at (destX, destY): it stands on the
	 * wall's tile, or on the tile across one of the wall's sides (a door is used from both sides).
	 */
	final boolean reachedWall(int dummy, int rotation, int destX, int type, int srcSize, int y, int x, int destY) {
		if (covers(x, y, srcSize, destX, destY))
			return true;
		if (type == 0 || type == 2) {
			for (int side = rotation; side <= rotation + (type == 2 ? 1 : 0); side++) {
				// wall sides as in changeWall: 0 west, 1 north, 2 east, 3 south
				int across = side & 3;
				if (covers(x, y, srcSize, destX + (across == 0 ? -1 : across == 2 ? 1 : 0), destY + (across == 1 ? 1 : across == 3 ? -1 : 0)))
					return true;
			}
			return false;
		}
		// corners and diagonal walls: any straight neighbour with no wall between
		return reachedNeighbour(x, y, srcSize, destX, destY);
	}

	/**
	 * Whether the srcSize footprint at (x, y) reaches the wall decoration of the given type and
	 * rotation at (destX, destY): it stands on the decoration's tile, or on a straight neighbour
	 * with no wall between, so the far side of the wall the decoration hangs on does not reach it.
	 */
	final boolean reachedDecoration(int destY, int type, int rotation, int destX, int srcSize, int x, int dummy, int y) {
		if (covers(x, y, srcSize, destX, destY))
			return true;
		return reachedNeighbour(x, y, srcSize, destX, destY);
	}

	private final boolean reachedNeighbour(int x, int y, int srcSize, int destX, int destY) {
		for (int side = 0; side < 4; side++) {
			int dx = side == 0 ? -1 : side == 2 ? 1 : 0;
			int dy = side == 1 ? 1 : side == 3 ? -1 : 0;
			if (covers(x, y, srcSize, destX + dx, destY + dy) && !walled(destX, destY, dx, dy))
				return true;
		}
		return false;
	}

	private static final boolean covers(int x, int y, int srcSize, int tileX, int tileY) {
		return tileX >= x && tileX < x + srcSize && tileY >= y && tileY < y + srcSize;
	}

	/** The collision maps of the four planes of the loaded scene. */
	/**
	 * Builds an empty collision map for a width by height area (client.java ek.a, which fills
	 * lf.q, and SceneUtil.initMapArrays, one per plane); height comes before width.
	 */
	static final ControlCharsTable create(byte dummy, int height, int width) {
		createCounter++;
		return new ControlCharsTable(width, height);
	}

	static int createCounter;

	/** The collision map of each of the four planes; loading stage 10 makes them. */
	static ControlCharsTable[] maps = new ControlCharsTable[4];

	/** A reference PlayerAppearance.clearAll drops; no file shows its type or sets it. */
	static Object table;

	/**
	 * The first member of each stacked-NPC pair that client.collectOverlaps builds (client.java's
	 * ek.v; OverlapPairs.secondTargets holds the second), two per NPC slot at most.
	 */
	static int[] pairTargets = new int[65536];

	/** The text of the ground's walk entry in the right-click menu (client.java ek.k). ParamTable.resetState sets it from the localized text StoredMessage.registry (there ControlCharsTable.selected). */
	static String walkHereText;

	static int parseCounter;
	static int initAltCounter;
	static int joinCounter;
	static int markCounter;
	static int queryCounter;
	static int openCounter;
	static int updateCounter;
	static int notifyCounter;
	static int readCounter;
	static int drawCounter;
	static int buildCounter;
	static int sendCounter;
	static int handleCounter;
	static int attachCounter;
	static int tickCounter;
	static int yieldCounter;
	static int applyCounter;

	/**
	 * The statics reset of client.resetStatics (client.java's lf.e): drops the collision maps (lf.q). The code is not used.
	 */
	static final void clearMaps(int code) {
		maps = null;
	}

	/**
	 * The statics reset of client.resetStatics (client.java's ek.b): drops the walk entry text (ek.k) and the pair targets (ek.v). The code is not used.
	 */
	static final void clearWalkText(int code) {
		walkHereText = null;
		pairTargets = null;
	}
}
