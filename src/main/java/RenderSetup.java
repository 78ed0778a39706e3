/**
 * Gathers static scene helpers. copyTiles snapshots a tile array into TileStore with a parallel
 * type table that has ten spare slots. resetSlots rebuilds the shared ToolkitModel slots under a
 * lock, queueEvent appends a SceneEvent to ResampleRenderer.queue, and createGrid allocates a
 * ControlCharsTable. updateMovement advances one Actor per call and pulls it back to its first
 * path tile when it comes too near the map edge.
 */
final class RenderSetup {

	RenderBuffer buffer;
	int index = -1;
	int[] values;

	static int callCount;
	String[] texts;
	static Archive pending;
	static int flushCount;
	static int updateCount;
	static int allocCount;
	static int copyCount;
	static int frameCount;
	static int limit = 100;

	static final void copyTiles(Tile[] tiles, int mode) {
		boolean flag = client.unusedFlag != 0;
		try {
			copyCount++;
			TileCounter.count = tiles.length;
			// Both arrays get ten slots beyond the copied count. With 5 tiles they hold 15
			// entries: types 0 to 4 come from getType, and 5 to 14 are set to 12.
			TileStore.tiles = new Tile[TileCounter.count + 10];
			TileTypes.types = new int[TileCounter.count + 10];
			ArrayUtil.copy(tiles, 0, TileStore.tiles, 0, TileCounter.count);
			int i = 0;
			// when flag is set the first pass runs before the bounds check
			for (boolean first = flag; first || i < TileCounter.count; first = false) {
				TileTypes.types[i] = TileStore.tiles[i].getType();
				i++;
			}
			// the spare slots get type 12
			int k = TileCounter.count;
			for (boolean first = flag; first || k < TileStore.tiles.length; first = false) {
				TileTypes.types[k++] = 12;
			}
			// A mode of 9 or less also queues one fixed scene event.
			if (mode <= 9) {
				queueEvent(-74, -57, -101, -16, 1, 102, -3);
			}
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("pn.D(" + (tiles != null ? "{...}" : "null") + ',' + mode + ')'));
		}
	}

	static final void resetSlots(int mode) {
		boolean flag = client.unusedFlag != 0;
		try {
			flushCount++;
			// Holding the tileArray lock keeps other holders of that lock from seeing a half-reset
			// table. tileCounts is indexed by the same i, so it must be at least as long as
			// tileArray.
			synchronized (ToolkitModel.tileArray) {
				int i = 0;
				// when flag is set the first pass runs before the bounds check
				for (boolean first = flag; first || i < ToolkitModel.tileArray.length; first = false) {
					ToolkitModel.tileArray[i] = new TileNode();
					ToolkitModel.tileCounts[i] = 0;
					i++;
				}
			}
			// isValidChar with level 57 skips createGrid and only counts the call.
			if (mode != 5) {
				isValidChar(57, '\021');
			}
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pn.A(" + mode + ')');
		}
	}

	static final void queueEvent(int type, int startX, int startY, int endX, int endY, int delay, int duration) {
		SceneEvent event = new SceneEvent();
		// Tile coordinates are the world coordinates shifted right by WorldScale.shift. The raw
		// coordinates are stored as well.
		event.startTileX = startX >> WorldScale.shift;
		event.startTileY = startY >> WorldScale.shift;
		event.endTileX = endX >> WorldScale.shift;
		event.endTileY = endY >> WorldScale.shift;
		event.type = type;
		event.startX = startX;
		event.startY = startY;
		event.endX = endX;
		event.endY = endY;
		event.delay = delay;
		event.duration = duration;
		// The event is stored at the current ResampleRenderer.tickCount, which is then advanced,
		// so the queue must have a free slot there.
		ResampleRenderer.queue[ResampleRenderer.tickCount++] = event;
	}

	static final ControlCharsTable createGrid(int width, boolean enabled, int height) {
		try {
			if (!enabled) {
				return null;
			}
			allocCount++;
			ControlCharsTable grid = new ControlCharsTable();
			grid.baseX = -1;
			// The sizes cross over: height is width plus 6 and width is height plus 6. For
			// example, createGrid(10, true, 20) gives height 16, width 26 and flags[26][16].
			grid.height = 1 + (width - -5);
			grid.width = 5 + (1 + height);
			grid.baseY = -1;
			grid.flags = new int[grid.width][grid.height];
			grid.clear();
			return grid;
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pn.E(" + width + ',' + enabled + ',' + height + ')');
		}
	}

	static final void updateMovement(int id, boolean reset, Actor actor) {
		boolean flag = client.unusedFlag != 0;
		try {
			updateCount++;
			int direction = -1;
			int xv = 0;
			move: {
				// ~a < ~b means a > b. Before the move start cycle only the camera is updated, up
				// to the move end cycle forced movement applies, and after that the actor steps
				// normally and its direction and speed are read back.
				if (~actor.moveStartCycle < ~GameClock.cycle) {
					Skeleton.updateCamera(actor, 111);
					if (!flag)
						break move;
				}
				if (~GameClock.cycle >= ~actor.moveEndCycle) {
					ForcedMovement.apply(actor, false);
					if (flag) {
						ActorMovement.step((byte) -128, false, actor);
						direction = MoveState.direction;
						xv = MoveSpeed.value;
					}
				}
				else {
					ActorMovement.step((byte) -128, false, actor);
					direction = MoveState.direction;
					xv = MoveSpeed.value;
				}
			}
			// An actor within 128 units of any map edge (x < 128 or x >= mapWidth * 128 - 128, and
			// the same for z) is stopped and moved back to its first path tile. Its new x is
			// offsets[0] * 128 + 64 * getCurrentLevel(0).
			if (actor.x < 128 || actor.z < 128 || -128 + (MapBuilder.mapWidth * 128) <= actor.x || ~(MapBuilder.mapHeight * 128 - 128) >= ~actor.z) {
				direction = -1;
				actor.moveStartCycle = 0;
				actor.moveEndCycle = 0;
				xv = 0;
				actor.focusIndex = -1;
				actor.targetId = -1;
				actor.x = 128 * actor.offsets[0] + 64 * actor.getCurrentLevel(0);
				actor.z = actor.heights[0] * 128 + 64 * actor.getCurrentLevel(0);
				actor.resetCounters((byte) -80);
			}

			// For the active scene's actor the margin is 1536 units, twelve times the 128 above.
			if (SceneHelper.activeScene == actor && (actor.x < 1536 || actor.z < 1536 || ~(-1536 + 128 * MapBuilder.mapWidth) >= ~actor.x || ~(128 * MapBuilder.mapHeight - 1536) >= ~actor.z)) {
				actor.targetId = -1;
				actor.moveStartCycle = 0;
				direction = -1;
				actor.moveEndCycle = 0;
				xv = 0;
				actor.focusIndex = -1;
				actor.x = actor.offsets[0] * 128 - -(64 * actor.getCurrentLevel(0));
				actor.z = actor.heights[0] * 128 + 64 * actor.getCurrentLevel(0);
				actor.resetCounters((byte) -80);
			}
			ViewportScene.applyTileAnimation(xv, true, ActorPose.compute((byte) 33, actor), actor, direction);
			ActorUpdater.update(actor, -8079);
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, ("pn.G(" + id + ',' + reset + ',' + (actor != null ? "{...}" : "null") + ')'));
		}
	}

	static final boolean isValidChar(int level, char ch) {
		try {
			callCount++;
			if (level < 42) {
				createGrid(52, true, -68);
			}
			// ~ch == -n means ch == n - 1, so only 160, 32, 95 and 45 are accepted (no-break
			// space, space, underscore and hyphen).
			if (~ch == -161 || ~ch == -33 || ~ch == -96 || ~ch == -46) {
				return true;
			}
			return false;
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pn.C(" + level + ',' + ch + ')');
		}
	}

	public static void clearPending(int i) {
		try {
			pending = null;
			int remainder = 89 % ((43 - i) / 32);
		}
		catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception, "pn.F(" + i + ')');
		}
	}
}
