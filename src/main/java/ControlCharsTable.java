/**
 * The collision map of one plane (Field in PathSearch). Each tile holds a set of flags, indexed
 * relative to baseX and baseY:
 * walls 0x1 north-west, 0x2 north, 0x4 north-east, 0x8 east, 0x10 south-east, 0x20 south,
 * 0x40 south-west, 0x80 west (the minimap route arrows test these); the same bits shifted by 9
 * for walls that block projectiles and by 22 for walls that block routes (the 2 by 2 search in
 * PathQueue.findPath tests those); 0x100 an object, 0x20000 an object that blocks projectiles,
 * 0x40000000 an object that blocks routes; 0x40000 a blocking floor decoration; 0x200000 a
 * blocked floor; 0x1000000 a tile no map square has been decoded for yet. Border tiles are
 * filled.
 */
final class ControlCharsTable {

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
	 * Fills the border tiles and marks every other tile as not yet decoded.
	 */
	final void clear() {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (x == 0 || y == 0 || x == width - 1 || y == height - 1)
					flags[x][y] = -1;
				else
					flags[x][y] = 0x1000000;
			}
		}
	}

	/**
	 * Marks the tile as decoded: the map-square decoders call this for each tile they read.
	 */
	final void mark(int x, int dummy, int y) {
		flags[x - baseX][y - baseY] &= ~0x1000000;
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
	 * Blocks the sizeX by sizeY tiles from (x, y): 0x100, plus 0x20000 when the object blocks
	 * projectiles and 0x40000000 unless routes may pass it.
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
		if (blocksProjectile)
			flag |= 0x20000;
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
	 * rotation on (x, y) and on the tiles it faces.
	 */
	final void addWall(int rotation, int x, int type, boolean routePasses, boolean blocksProjectile, byte dummy, int y) {
		changeWall(x, y, type, rotation, 0, true);
		if (blocksProjectile)
			changeWall(x, y, type, rotation, 9, true);
		if (!routePasses)
			changeWall(x, y, type, rotation, 22, true);
	}

	/**
	 * The reverse of addWall.
	 */
	final void clearObject(int y, int type, boolean routePasses, boolean dummy, int x, int rotation, boolean blocksProjectile) {
		changeWall(x, y, type, rotation, 0, false);
		if (blocksProjectile)
			changeWall(x, y, type, rotation, 9, false);
		if (!routePasses)
			changeWall(x, y, type, rotation, 22, false);
	}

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

	/**
	 * Whether a walker of size by size tiles at (x, y) has reached the wall of the given type and
	 * rotation on (destX, destY): it stands on the wall's tile, or beside it on the open side
	 * with no wall of its own in the way.
	 */
	final boolean reachedWall(int dummy, int rotation, int destX, int type, int size, int y, int x, int destY) {
		return reachedFromArea(false, x, y, size, destX, destY, type, rotation);
	}

	// Whether any tile of the size by size walker at (x, y) reaches the wall (or wall decoration).
	private final boolean reachedFromArea(boolean decoration, int x, int y, int size, int destX, int destY, int type, int rotation) {
		for (int tileX = x; tileX < x + size; tileX++) {
			for (int tileY = y; tileY < y + size; tileY++) {
				if (reachedFrom(decoration, tileX, tileY, destX, destY, type, rotation))
					return true;
			}
		}
		return false;
	}

	private final boolean reachedFrom(boolean decoration, int x, int y, int destX, int destY, int type, int rotation) {
		if (x == destX && y == destY)
			return true;
		if (x - baseX < 0 || x - baseX >= width || y - baseY < 0 || y - baseY >= height)
			return false;
		int flag = flags[x - baseX][y - baseY];
		if (decoration)
			return reachedDecorationFrom(x, y, destX, destY, type, rotation, flag);
		return reachedWallFrom(x, y, destX, destY, type, rotation, flag);
	}

	private final boolean reachedWallFrom(int x, int y, int destX, int destY, int type, int rotation, int flag) {
		if (type == 0) {
			if (rotation == 0) {
				if (x == destX - 1 && y == destY)
					return true;
				if (x == destX && y == destY + 1 && (flag & 0x2c0120) == 0)
					return true;
				if (x == destX && y == destY - 1 && (flag & 0x2c0102) == 0)
					return true;
			} else if (rotation == 1) {
				if (x == destX && y == destY + 1)
					return true;
				if (x == destX - 1 && y == destY && (flag & 0x2c0108) == 0)
					return true;
				if (x == destX + 1 && y == destY && (flag & 0x2c0180) == 0)
					return true;
			} else if (rotation == 2) {
				if (x == destX + 1 && y == destY)
					return true;
				if (x == destX && y == destY + 1 && (flag & 0x2c0120) == 0)
					return true;
				if (x == destX && y == destY - 1 && (flag & 0x2c0102) == 0)
					return true;
			} else if (rotation == 3) {
				if (x == destX && y == destY - 1)
					return true;
				if (x == destX - 1 && y == destY && (flag & 0x2c0108) == 0)
					return true;
				if (x == destX + 1 && y == destY && (flag & 0x2c0180) == 0)
					return true;
			}
		}
		if (type == 2) {
			if (rotation == 0) {
				if (x == destX - 1 && y == destY)
					return true;
				if (x == destX && y == destY + 1)
					return true;
				if (x == destX + 1 && y == destY && (flag & 0x2c0180) == 0)
					return true;
				if (x == destX && y == destY - 1 && (flag & 0x2c0102) == 0)
					return true;
			} else if (rotation == 1) {
				if (x == destX - 1 && y == destY && (flag & 0x2c0108) == 0)
					return true;
				if (x == destX && y == destY + 1)
					return true;
				if (x == destX + 1 && y == destY)
					return true;
				if (x == destX && y == destY - 1 && (flag & 0x2c0102) == 0)
					return true;
			} else if (rotation == 2) {
				if (x == destX - 1 && y == destY && (flag & 0x2c0108) == 0)
					return true;
				if (x == destX && y == destY + 1 && (flag & 0x2c0120) == 0)
					return true;
				if (x == destX + 1 && y == destY)
					return true;
				if (x == destX && y == destY - 1)
					return true;
			} else if (rotation == 3) {
				if (x == destX - 1 && y == destY)
					return true;
				if (x == destX && y == destY + 1 && (flag & 0x2c0120) == 0)
					return true;
				if (x == destX + 1 && y == destY && (flag & 0x2c0180) == 0)
					return true;
				if (x == destX && y == destY - 1)
					return true;
			}
		}
		if (type == 9) {
			if (x == destX && y == destY + 1 && (flag & 0x20) == 0)
				return true;
			if (x == destX && y == destY - 1 && (flag & 0x2) == 0)
				return true;
			if (x == destX - 1 && y == destY && (flag & 0x8) == 0)
				return true;
			if (x == destX + 1 && y == destY && (flag & 0x80) == 0)
				return true;
		}
		return false;
	}

	/**
	 * Whether a walker of size by size tiles at (x, y) has reached the wall decoration of the
	 * given type (6 and 7 diagonal, 8 both sides) and rotation on (destX, destY).
	 */
	final boolean reachedDecoration(int destY, int type, int rotation, int destX, int size, int x, int dummy, int y) {
		return reachedFromArea(true, x, y, size, destX, destY, type, rotation);
	}

	private final boolean reachedDecorationFrom(int x, int y, int destX, int destY, int type, int rotation, int flag) {
		if (type == 6 || type == 7) {
			if (type == 7)
				rotation = rotation + 2 & 3;
			if (rotation == 0) {
				if (x == destX + 1 && y == destY && (flag & 0x80) == 0)
					return true;
				if (x == destX && y == destY - 1 && (flag & 0x2) == 0)
					return true;
			} else if (rotation == 1) {
				if (x == destX - 1 && y == destY && (flag & 0x8) == 0)
					return true;
				if (x == destX && y == destY - 1 && (flag & 0x2) == 0)
					return true;
			} else if (rotation == 2) {
				if (x == destX - 1 && y == destY && (flag & 0x8) == 0)
					return true;
				if (x == destX && y == destY + 1 && (flag & 0x20) == 0)
					return true;
			} else if (rotation == 3) {
				if (x == destX + 1 && y == destY && (flag & 0x80) == 0)
					return true;
				if (x == destX && y == destY + 1 && (flag & 0x20) == 0)
					return true;
			}
		}
		if (type == 8) {
			if (x == destX && y == destY + 1 && (flag & 0x20) == 0)
				return true;
			if (x == destX && y == destY - 1 && (flag & 0x2) == 0)
				return true;
			if (x == destX - 1 && y == destY && (flag & 0x8) == 0)
				return true;
			if (x == destX + 1 && y == destY && (flag & 0x80) == 0)
				return true;
		}
		return false;
	}

	/**
	 * Whether a walker of srcWidth by srcHeight tiles at (x, y) stands right beside the
	 * destWidth by destHeight area at (destX, destY), on a side that accessFlags leaves open
	 * (bit 0 north, 1 east, 2 south, 3 west closed), with no wall on the area's edge tile
	 * between them.
	 */
	final boolean reachedAreaEdge(int destWidth, int destHeight, int srcWidth, int srcHeight, int accessFlags, int y, int x, int destX, int dummy, int destY) {
		int srcEndX = x + srcWidth;
		int srcEndY = y + srcHeight;
		int destEndX = destX + destWidth;
		int destEndY = destY + destHeight;
		if (x == destEndX && (accessFlags & 0x2) == 0) {
			for (int tileY = Math.max(y, destY); tileY < Math.min(srcEndY, destEndY); tileY++) {
				if ((flags[destEndX - 1 - baseX][tileY - baseY] & 0x8) == 0)
					return true;
			}
		} else if (srcEndX == destX && (accessFlags & 0x8) == 0) {
			for (int tileY = Math.max(y, destY); tileY < Math.min(srcEndY, destEndY); tileY++) {
				if ((flags[destX - baseX][tileY - baseY] & 0x80) == 0)
					return true;
			}
		} else if (y == destEndY && (accessFlags & 0x1) == 0) {
			for (int tileX = Math.max(x, destX); tileX < Math.min(srcEndX, destEndX); tileX++) {
				if ((flags[tileX - baseX][destEndY - 1 - baseY] & 0x2) == 0)
					return true;
			}
		} else if (srcEndY == destY && (accessFlags & 0x4) == 0) {
			for (int tileX = Math.max(x, destX); tileX < Math.min(srcEndX, destEndX); tileX++) {
				if ((flags[tileX - baseX][destY - baseY] & 0x20) == 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Whether a walker of size by size tiles at (x, y) has reached the destWidth by destHeight
	 * area at (destX, destY): it overlaps the area or stands at its edge (reachedAreaEdge).
	 */
	final boolean reachedArea(int destX, int y, byte dummy, int destWidth, int x, int accessFlags, int size, int destY, int destHeight) {
		if (RouteCheck.reachedArea(dummy, destWidth, y, size, destY, size, x, destX, destHeight))
			return true;
		return reachedAreaEdge(destWidth, destHeight, size, size, accessFlags, y, x, destX, dummy, destY);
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

	static ControlCharsTable[] maps;
	/** The text of the ground's walk entry in the right-click menu (client.java ek.k). EntityDecoder2.resetState sets it from the localized text StoredMessage.registry (there ControlCharsTable.selected). */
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
	 * The statics reset of client.d (client.java's lf.e): drops the collision maps (lf.q). The code is not used.
	 */
	static final void clearMaps(int code) {
		maps = null;
	}

	/**
	 * The statics reset of client.d (client.java's ek.b): drops the walk entry text (ek.k). The code is not used.
	 */
	static final void clearWalkText(int code) {
		walkHereText = null;
	}
}
