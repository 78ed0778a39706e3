/**
 * The scene draw pass that ImageCache.renderScene keeps in CacheEntry.renderer (the first commit
 * names its two kinds GameShell and TaskSource there): DirectPass draws each plane on the calling
 * thread, TaskSource (the high detail level, above 1) hands the planes to a GameThread worker.
 * EntityUpdater.refreshTiles draws the planes through it (its RenderState.tileRenderer):
 * refreshCell, drawPlane and flush.
 */
abstract class ScenePass {
	/** The detail level of the frame being drawn (ImageCache.renderScene's level). */
	int level;
	/** Whether the extra grid (AnimatedWall.tileGrid, between passes 22 and 23) is being drawn. */
	boolean underlay;

	/** Begins a frame at the detail level. The first argument is -125 at the one call. */
	void draw(byte dummy, int level) {
		this.level = level;
	}

	/** Waits until every plane handed to the pass is drawn. The argument is true at every call. */
	abstract void draw(boolean dummy);

	/**
	 * Pass 22 begins the extra grid ConfigReader.selectTables(true) puts in place, pass 23 ends it:
	 * the depth drawn so far is cleared, so the main grid lies over it. The second argument is 14.
	 */
	final void draw(int pass, byte dummy) {
		this.underlay = pass == 22;
		if (pass == 23) {
			ImageCache.sceneContext.clearDepth();
		}
	}

	/** Ends the frame. The argument is -6723 at the one call. */
	void draw(int dummy) {
		this.underlay = false;
	}

	/**
	 * Keeps the models of a hidden cell near the focus loaded (render above 114 loads without
	 * drawing). The first argument is 121 at the one call.
	 */
	final void refreshCell(byte dummy, Tile cell) {
		InputHandler[] held = { cell.cursor, cell.handler, cell.owner, cell.anchor, cell.seqOwner, cell.listener };
		for (int i = 0; i < held.length; i++) {
			if (held[i] != null) {
				held[i].render(ImageCache.sceneContext, 115);
			}
		}
		for (TileLink link = cell.stackTop; link != null; link = link.next) {
			if (link.item != null) {
				link.item.render(ImageCache.sceneContext, 115);
			}
		}
	}

	/**
	 * Draws a plane: its ground tiles in the view window (ViewConfig) that GameTick.visibilityGrid
	 * marks, then what stands on its visible cells. With hidden set, a ground tile whose cell
	 * EntityUpdater.refreshTiles hid is left out as well. depth is the plane's depth bias, which
	 * neither toolkit's ground layer takes; the last argument is 1 at every call.
	 */
	void drawPlane(int plane, float depth, HeightLayer ground, boolean hidden, int dummy) {
		drawTiles(plane, ground, hidden);
	}

	/** Ends a plane (EntityUpdater passes 99); a pass that queues planes waits for it in draw(true). */
	final void flush(int dummy) {
	}

	/** The work of drawPlane, on whichever thread the pass runs it. */
	static final void drawTiles(int plane, HeightLayer ground, boolean hidden) {
		SceneContext context = ImageCache.sceneContext;
		Tile[][] cells = MapLoader.regionTiles[plane];
		boolean[][] visible = GameTick.visibilityGrid;
		int offsetX = ViewConfig.radius - ViewConfig.centerX;
		int offsetZ = ViewConfig.radius - ViewConfig.centerZ;
		if (ground != null) {
			ground.setupCamera(ViewConfig.fineX, ViewConfig.fineY, ViewConfig.fineZ, visible, hidden);
			for (int x = ViewConfig.minX; x < ViewConfig.maxX; x++) {
				for (int z = ViewConfig.minZ; z < ViewConfig.maxZ; z++) {
					if (visible[x + offsetX][z + offsetZ] && (!hidden || cells[x][z] == null || cells[x][z].visible)) {
						ground.renderTile(x, z);
					}
				}
			}
		}
		// The software toolkit keeps no depth: the cells are drawn farthest from the camera's tile first.
		long[] order = new long[Math.max(0, ViewConfig.maxX - ViewConfig.minX) * Math.max(0, ViewConfig.maxZ - ViewConfig.minZ)];
		int count = 0;
		for (int x = ViewConfig.minX; x < ViewConfig.maxX; x++) {
			for (int z = ViewConfig.minZ; z < ViewConfig.maxZ; z++) {
				if (cells[x][z] != null && cells[x][z].visible) {
					int dx = x - ViewConfig.centerX;
					int dz = z - ViewConfig.centerZ;
					order[count++] = (long) (dx * dx + dz * dz) << 32 | x << 16 | z;
				}
			}
		}
		java.util.Arrays.sort(order, 0, count);
		while (count-- > 0) {
			int x = (int) (order[count] >> 16) & 0xffff;
			int z = (int) order[count] & 0xffff;
			Tile cell = cells[x][z];
			InputHandler[] held = { cell.cursor, cell.handler, cell.owner, cell.anchor, cell.seqOwner, cell.listener };
			for (int i = 0; i < held.length; i++) {
				drawEntity(context, held[i], plane, x, z);
			}
			for (TileLink link = cell.stackTop; link != null; link = link.next) {
				GroundItem item = link.item;
				// An entity on several tiles is drawn once, at its first tile in the window.
				if (item != null && (x == item.minX || x == ViewConfig.minX) && (z == item.minY || z == ViewConfig.minZ)) {
					drawEntity(context, item, plane, x, z);
				}
			}
		}
	}

	/**
	 * Draws one entity (buildFrame(context, 7)); its pick record goes on SpriteRenderer.tmBuffer,
	 * where the right-click menu finds it and the next renderScene gives it back.
	 */
	private static void drawEntity(SceneContext context, InputHandler entity, int plane, int x, int z) {
		if (entity == null) {
			return;
		}
		PendingValue pick = entity.buildFrame(context, 7);
		if (pick != null) {
			pick.entity = entity;
			pick.plane = plane;
			pick.tileX = x;
			pick.tileY = z;
			synchronized (SpriteRenderer.tmBuffer) {
				SpriteRenderer.tmBuffer.add(pick, -29983);
			}
		}
	}
}
