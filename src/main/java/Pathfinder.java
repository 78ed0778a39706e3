/*
 * Key-event accessors here return one field each and use their int or byte argument only to
 * trigger a side effect or a division, while the static helpers drive scene upkeep. updateState
 * rebuilds the map when the player's plane differs from builtPlane; otherwise it runs the
 * collision check and refreshes the minimap. floodFill walks the current plane breadth-first from
 * a start tile, marks tiles on the levels above and widens one slot's bounding box. fillGrid
 * resets SceneSettings.grid, and applyContext stores playback settings in MusicPlayer. Every
 * method rethrows a RuntimeException through PacketBuffer.wrapError, tagged with its arguments.
 */
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The instance is one key event that Keyboard queues (client.java's ol, named KeyPress by its
 * callers): offset is the program's key code, marker the character typed, value the type (0
 * pressed, 1 released), timestamp the ClockSource time it was queued at, enabled whether
 * GameTick reports it. The static methods work on shared scene, tile-mark and flood-queue state.
 */
final class Pathfinder extends KeyPress {
	int offset;
	char marker;
	int value;
	long timestamp;
	/**
	 * Another event of this type; the only shown code that touches it is getKeyChar, which sets it
	 * to null.
	 */
	Pathfinder linked;
	boolean enabled;
	/**
	 * reset sets this to null, as it does gmtCalendar and cachedGrid.
	 */
	static ObjectCache cache = new ObjectCache(64);
	static Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	static int[][][] cachedGrid = null;
	
	/**
	 * floodFill raises this on entry, so calls that return false early are counted too.
	 */
	static int floodCallCount;
	
	/**
	 * Each counter below is raised at the entry of its method: getTime, getKeyChar, getKeyCode,
	 * getType, fillGrid, isPending, updateState, matchesState and applyContext.
	 */
	static int getTimestampCallCount;
	static int markerCallCount;
	static int getOffsetCallCount;
	static int getValueCallCount;
	static int fillGridCallCount;
	static int isEnabledCallCount;
	static int updateStateCallCount;
	static int matchesStateCallCount;
	static int applyContextCallCount;

	static int drawSceneCallCount;
	
	static int spareCount;

	/** The player's plane the scene was last rebuilt for (updateState); the first scene is built for plane 0. */
	static int builtPlane;

	final boolean isPending(int check) {
		try {
			isEnabledCallCount++;
			
			// Only the division matters: when (check - 71) / 52 is zero, for any check from 20 to
			// 122, it throws ArithmeticException, which the catch wraps.
			int mod = -24 % ((check - 71) / 52);
			return enabled;
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.B(" + check + ')');
		}
	}

	static final void updateState(int mode) {
		try {
			updateStateCallCount++;
			// Only 1179648 does anything, so the calls from matchesState (-23) and fillGrid (-80)
			// only raise the counter.
			if (mode != 1179648) return;
			// mode - 1179625 passes 23. Setting minimapPlane to -1 makes the next call on this
			// plane, after the map is built, fail the check below and rebuild the minimap.
			if (!TileVisibility.drawAllTiles(mode - 1179625) && HeightLayer.plane != builtPlane) {
				builtPlane = HeightLayer.plane;
				WidgetLayer.minimapPlane = -1;
				MapBuilder.build(-5, MapBuilder.centreChunkY, false, false, MapBuilder.centreChunkX);
				return;
			}
			// 1179648 ^ 0x125322 is 0x5322 (21282).
			CollisionCheck.check(mode ^ 0x125322, StateManager.cachedModel);
			if (WidgetLayer.minimapPlane != HeightLayer.plane) WidgetLayer.rebuildMinimap((byte) 43);
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.M(" + mode + ')');
		}
	}

	final char getKeyChar(byte check) {
		try {
			markerCallCount++;
			// Any value other than -100 also drops the linked event.
			if (check != -100) linked = null;
			return marker;
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.E(" + check + ')');
		}
	}

	/**
	 * Plays a track as NamedEntry.applyConfig does, with a fade step of its own: group contextId,
	 * file primary, volume secondary, fade step tertiary (which argument is which no caller
	 * shows; this follows applyConfig's order). Nothing calls it.
	 */
	static final void applyContext(int contextId, Archive archive, boolean flag, int primary, int check, int secondary, int tertiary) {
		try {
			applyContextCallCount++;
			// When check is not 18667, fillGrid runs after stage and file are set but before the
			// other settings.
			MusicPlayer.stage = 1;
			MusicPlayer.file = primary;
			if (check != 18667) fillGrid(true);
			MusicPlayer.loop = flag;
			MusicPlayer.volume = secondary;
			MusicPlayer.fadeStep = tertiary;
			MusicPlayer.archive = archive;
			MusicPlayer.group = contextId;
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.K(" + contextId + ',' + (archive != null ? "{...}" : "null") + ',' + flag + ',' + primary + ',' + check + ',' + secondary + ',' + tertiary + ')');
		}
	}

	static final boolean matchesState(CachedTile tile, byte check) {
		try {
			matchesStateCallCount++;
			if (check != 0) updateState(-23);
			// A match on baseX alone returns true and sets Mixer.delay to 250. A null tile throws
			// NullPointerException, which is wrapped with "null" in the message.
			if (SceneObject2.targetX == tile.baseX) {
				Mixer.delay = 250;
				return true;
			}
			return false;
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.N(" + (tile != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	// Breadth-first fill over a 4096-entry ring queue, marking reachable tiles and widening the bounds at slot index.
	static final boolean floodFill(Tile[][][] tiles, int index, boolean useDefault, int startX, int startY, int check) {
		int keysCount = client.unusedFlag;
		try {
			floodCallCount++;
			// For example, NodeCache.spare 0x1A3 gives mark 0xA3. A tile counts as visited when
			// its marks entry equals the current mark, so a new mark value starts a fresh fill
			// without clearing the array.
			byte mark = useDefault ? (byte) 1 : (byte) (NodeCache.spare & 255);
			// The mark and flag lookups run before the check test, so a bad start index throws
			// even when check is not 50.
			if (TileMarks.marks[HeightLayer.plane][startX][startY] == mark) return false;
			if ((TileSettings.flags[HeightLayer.plane][startX][startY] & 4) == 0) return false;
			if (check != 50) return false;
			int tail = 0;
			int head = 0;
			// Two parallel 4096-slot rings: scratchBuffer holds x and two codes, buffer holds y
			// and a third code.
			FrameGroup.scratchBuffer[tail] = startX;
			LongIndexSorter.buffer[tail++] = startY;
			TileMarks.marks[HeightLayer.plane][startX][startY] = mark;
			// with keysCount set, the empty-queue check is skipped on the first pass
			boolean skipQueueCheck = keysCount != 0;
			while (true) {
				if (!skipQueueCheck && tail == head) {
					// Unless areaTop still holds -1000000, the box is padded: areaTop +10 and each
					// x and y edge by 50, so a minX of 1280 becomes 1230.
					if (TileMarks.areaTop[index] != -1000000) {
						TileMarks.areaTop[index] += 10;
						TileMarks.areaMinX[index] -= 50;
						TileMarks.areaMaxX[index] += 50;
						TileMarks.areaMaxY[index] += 50;
						TileMarks.areaMinY[index] -= 50;
					}
					return true;
				}
				skipQueueCheck = false;
				int x = 65535 & FrameGroup.scratchBuffer[head];
				// Java uses only the low five bits of an int shift count, so these shifts are 16,
				// 24 and 16: x and y come from the low 16 bits, the codes from bits 16-23 and
				// 24-31.
				int primaryCode = 255 & FrameGroup.scratchBuffer[head] >> 850710032;
				int secondaryCode = 255 & FrameGroup.scratchBuffer[head] >> -978180424;
				int y = 65535 & LongIndexSorter.buffer[head];
				int tertiaryCode = 255 & LongIndexSorter.buffer[head] >> 1444600624;
				// + binds tighter than &, so this is (head + 1) & 4095 and wraps 4095 to 0.
				head = 4095 & head + 1;
				boolean open = false;
				// Only tiles carrying flag 4 enqueue neighbours (see !open below); open tiles can
				// mark the levels above.
				if ((4 & TileSettings.flags[HeightLayer.plane][x][y]) == 0) open = true;
				boolean raised = false;
				boolean skipLevelCheck = keysCount != 0;
				for (int level = 1 + HeightLayer.plane; skipLevelCheck || level <= 3; level++) {
					skipLevelCheck = false;
					skipLevel: {
						// Levels whose flag 8 is set are neither marked nor counted.
						if ((8 & TileSettings.flags[level][x][y]) == 0) {
							if (open && tiles[level][x][y] != null) {
								if (tiles[level][x][y].cursor != null) {
									// check is 50 here, so this passes 19809, the same argument as
									// the calls below.
									int code = SceneContext.resolveCode(check + 19759, primaryCode);
									// && binds tighter than ||, so the keysCount test applies only
									// to the handler half.
									if (code == tiles[level][x][y].cursor.orientation || tiles[level][x][y].handler != null && code == tiles[level][x][y].handler.orientation && keysCount == 0) break skipLevel;
									if (secondaryCode != 0) {
										int otherCode = SceneContext.resolveCode(19809, secondaryCode);
										if (tiles[level][x][y].cursor.orientation == otherCode || tiles[level][x][y].handler != null && otherCode == tiles[level][x][y].handler.orientation && keysCount == 0) break skipLevel;
									}
									if (tertiaryCode != 0) {
										int otherCode = SceneContext.resolveCode(19809, tertiaryCode);
										if (tiles[level][x][y].cursor.orientation == otherCode || tiles[level][x][y].handler != null && tiles[level][x][y].handler.orientation == otherCode && keysCount == 0) break skipLevel;
									}
								}
								Tile tile = tiles[level][x][y];
								if (tile.stackTop != null) {
									for (TileLink subNode = tile.stackTop; subNode != null; subNode = subNode.next) {
										GroundItem renderable = subNode.item;
										if (renderable instanceof Renderable) {
											Renderable renderable3 = (Renderable) renderable;
											int type = renderable3.getType(check + 50);
											// Type 21 is compared as 19, and key is rotation << 6
											// | type.
											if (type == 21) type = 19;
											int key = renderable3.getRotation((byte) -73) << 1918583462 | type;
											if (key == primaryCode || secondaryCode != 0 && secondaryCode == key || tertiaryCode != 0 && key == tertiaryCode && keysCount == 0) break skipLevel;
										}
									}
								}
							}
							Tile levelTile = tiles[level][x][y];
							if (levelTile != null && levelTile.stackTop != null) {
								for (TileLink node = levelTile.stackTop; node != null; node = node.next) {
									GroundItem item = node.item;
									// An item spanning more than one tile marks its whole
									// footprint from min to max inclusive.
									if (item.maxX != item.minX || item.minY != item.maxY) {
										boolean skipColumnCheck = keysCount != 0;
										for (int markX = item.minX; skipColumnCheck || markX <= item.maxX; markX++) {
											skipColumnCheck = false;
											boolean skipRowCheck = keysCount != 0;
											for (int markY = item.minY; skipRowCheck || markY <= item.maxY; markY++) {
												skipRowCheck = false;
												TileMarks.marks[level][markX][markY] = mark;
											}
										}
									}
								}
							}
							TileMarks.marks[level][x][y] = mark;
							raised = true;
						}
					}
				}
				if (raised) {
					// The elevation comes from the plane above the current one.
					int height = MapDecoder.tiles[1 + HeightLayer.plane].getElevation(x, y);
					if (height > TileMarks.areaTop[index]) TileMarks.areaTop[index] = height;
					// Both shifts reduce to 7, so tile 10 becomes 1280.
					int localX = x << 1956102759;
					bounds: {
						if (localX < TileMarks.areaMinX[index]) {
							TileMarks.areaMinX[index] = localX;
							// When keysCount is 0, a new minimum skips the maximum test; a single
							// tile cannot be both.
							if (keysCount == 0) break bounds;
						}
						if (localX > TileMarks.areaMaxX[index]) TileMarks.areaMaxX[index] = localX;
					}
					int localY = y << 744169831;
					if (TileMarks.areaMinY[index] <= localY) {
						if (localY > TileMarks.areaMaxY[index]) {
							TileMarks.areaMaxY[index] = localY;
							if (keysCount != 0) TileMarks.areaMinY[index] = localY;
						}
					} else TileMarks.areaMinY[index] = localY;
				}
				// Each neighbour is marked as it is enqueued, so it enters the ring at most once
				// per fill. The order is west, north-west, north, north-east, east, south-west,
				// south, south-east, each bounded by 0, mapWidth and mapHeight.
				if (!open) {
					if (x >= 1 && mark != TileMarks.marks[HeightLayer.plane][x - 1][y]) {
						// The enqueued words come from TileUtil.combineFlags with the neighbour
						// coordinate and a constant; the dequeue step reads them by the bit layout
						// above.
						FrameGroup.scratchBuffer[tail] = TileUtil.combineFlags(-754974720, TileUtil.combineFlags(1179648, x - 1));
						LongIndexSorter.buffer[tail] = TileUtil.combineFlags(y, 1245184);
						tail = tail + 1 & 4095;
						TileMarks.marks[HeightLayer.plane][x - 1][y] = mark;
					}
					int above = y + 1;
					if (above < MapBuilder.mapHeight) {
						// A diagonal is enqueued only when both orthogonal tiles it cuts past,
						// here (x, above) and (x - 1, y), lack flag 4.
						if (x - 1 >= 0 && TileMarks.marks[HeightLayer.plane][x - 1][above] != mark && (TileSettings.flags[HeightLayer.plane][x][above] & 4) == 0 && (TileSettings.flags[HeightLayer.plane][x - 1][y] & 4) == 0) {
							FrameGroup.scratchBuffer[tail] = TileUtil.combineFlags(TileUtil.combineFlags(x - 1, 1179648), 1375731712);
							LongIndexSorter.buffer[tail] = TileUtil.combineFlags(above, 1245184);
							TileMarks.marks[HeightLayer.plane][x - 1][above] = mark;
							tail = 1 + tail & 4095;
						}
						if (TileMarks.marks[HeightLayer.plane][x][above] != mark) {
							FrameGroup.scratchBuffer[tail] = TileUtil.combineFlags(318767104, TileUtil.combineFlags(x, 5373952));
							LongIndexSorter.buffer[tail] = TileUtil.combineFlags(5439488, above);
							tail = 4095 & tail + 1;
							TileMarks.marks[HeightLayer.plane][x][above] = mark;
						}
						if (x + 1 < MapBuilder.mapWidth && TileMarks.marks[HeightLayer.plane][x + 1][above] != mark && (4 & TileSettings.flags[HeightLayer.plane][x][above]) == 0 && (TileSettings.flags[HeightLayer.plane][x + 1][y] & 4) == 0) {
							FrameGroup.scratchBuffer[tail] = TileUtil.combineFlags(-1845493760, TileUtil.combineFlags(5373952, x + 1));
							LongIndexSorter.buffer[tail] = TileUtil.combineFlags(5439488, above);
							TileMarks.marks[HeightLayer.plane][x + 1][above] = mark;
							tail = 1 + tail & 4095;
						}
					}
					if (x + 1 < MapBuilder.mapWidth && TileMarks.marks[HeightLayer.plane][x + 1][y] != mark) {
						FrameGroup.scratchBuffer[tail] = TileUtil.combineFlags(TileUtil.combineFlags(x + 1, 9568256), 1392508928);
						LongIndexSorter.buffer[tail] = TileUtil.combineFlags(y, 9633792);
						tail = 4095 & 1 + tail;
						TileMarks.marks[HeightLayer.plane][x + 1][y] = mark;
					}
					int below = y - 1;
					if (below >= 0) {
						if (x - 1 >= 0 && TileMarks.marks[HeightLayer.plane][x - 1][below] != mark && (TileSettings.flags[HeightLayer.plane][x][below] & 4) == 0 && (TileSettings.flags[HeightLayer.plane][x - 1][y] & 4) == 0) {
							FrameGroup.scratchBuffer[tail] = TileUtil.combineFlags(301989888, TileUtil.combineFlags(13762560, x - 1));
							LongIndexSorter.buffer[tail] = TileUtil.combineFlags(below, 13828096);
							TileMarks.marks[HeightLayer.plane][x - 1][below] = mark;
							tail = tail + 1 & 4095;
						}
						if (mark != TileMarks.marks[HeightLayer.plane][x][below]) {
							FrameGroup.scratchBuffer[tail] = TileUtil.combineFlags(-1828716544, TileUtil.combineFlags(x, 13762560));
							LongIndexSorter.buffer[tail] = TileUtil.combineFlags(13828096, below);
							tail = 1 + tail & 4095;
							TileMarks.marks[HeightLayer.plane][x][below] = mark;
						}
						if (x + 1 < MapBuilder.mapWidth && TileMarks.marks[HeightLayer.plane][x + 1][below] != mark && (4 & TileSettings.flags[HeightLayer.plane][x][below]) == 0 && (TileSettings.flags[HeightLayer.plane][x + 1][y] & 4) == 0) {
							FrameGroup.scratchBuffer[tail] = TileUtil.combineFlags(-771751936, TileUtil.combineFlags(x + 1, 9568256));
							LongIndexSorter.buffer[tail] = TileUtil.combineFlags(below, 9633792);
							TileMarks.marks[HeightLayer.plane][x + 1][below] = mark;
							tail = tail + 1 & 4095;
						}
					}
				}
			}
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.O(" + (tiles != null ? "{...}" : "null") + ',' + index + ',' + useDefault + ',' + startX + ',' + startY + ',' + check + ')');
		}
	}

	static final void fillGrid(boolean refresh) {
		int keysCount = client.unusedFlag;
		try {
			fillGridCallCount++;
			// -80 is not the value updateState acts on, so this only raises its counter.
			if (refresh) updateState(-80);
			// with keysCount set, the bound checks are skipped on the first pass
			boolean skipRowCheck = keysCount != 0;
			for (int index = 0; skipRowCheck || index < SceneSettings.grid.length; index++) {
				skipRowCheck = false;
				boolean skipColumnCheck = keysCount != 0;
				for (int column = 0; skipColumnCheck || column < SceneSettings.grid[index].length; column++) {
					skipColumnCheck = false;
					// Each cell is assigned OverlayDefinition.defaultEntry; rows may differ in
					// length because each row's own length bounds its loop.
					SceneSettings.grid[index][column] = OverlayDefinition.defaultEntry;
				}
			}
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.L(" + refresh + ')');
		}
	}

	final long getTime(int check) {
		try {
			getTimestampCallCount++;
			// Any check above -23 overwrites marker before timestamp is returned.
			if (check > -23) marker = '\uff98';
			return timestamp;
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.C(" + check + ')');
		}
	}

	static final void drawScene(byte check, SceneContext context) {
		try {
			drawSceneCallCount++;
			// With the layer disabled, the overlay always draws; otherwise the name tag draws, and
			// the overlay follows only when client.unusedFlag is nonzero.
			if (!WidgetLayer.disabled) {
				TextureGenerator.drawNameTag(context, false);
				if (client.unusedFlag != 0) InputHandler.drawOverlay(context, 16);
			} else InputHandler.drawOverlay(context, 16);
			// floodFill looks up startY -14 as an array index before its check test, so the
			// ArrayIndexOutOfBoundsException it throws is wrapped twice, first as da.O and then as
			// da.P.
			if (check != -32) floodFill(null, -117, false, 111, -14, 62);
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.P(" + check + ',' + (context != null ? "{...}" : "null") + ')');
		}
	}

	final int getType(int check) {
		try {
			getValueCallCount++;
			// Any other value sets timestamp to 42 before value is returned.
			if (check != -14977) timestamp = 42L;
			return value;
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.F(" + check + ')');
		}
	}

	public static void reset(int check) {
		try {
			cachedGrid = null;
			cache = null;
			gmtCalendar = null;
			// The fields are already null when (check + 34) / 61 is zero, for check -94 to 26; the
			// division then throws, and the catch wraps it.
			int mod = 123 / ((check - -34) / 61);
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.J(" + check + ')');
		}
	}

	final int getKeyCode(int check) {
		try {
			getOffsetCallCount++;
			// (check + 29) / 47 is zero for check -75 to 17, so those values throw instead of
			// returning offset.
			int mod = 64 / ((check - -29) / 47);
			return offset;
		} catch(RuntimeException exception) {
			throw PacketBuffer.wrapError(exception, "da.H(" + check + ')');
		}
	}

	// call counters, zeroed by ParamTable.resetState
	static int buildCounter;
	static int initCounter;
	static int applyCounter;
	// a leftover value that ParamTable.resetState sets to 0
	static int handleValue;
}
